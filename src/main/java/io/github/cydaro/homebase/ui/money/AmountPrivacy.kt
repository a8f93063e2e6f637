package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether amounts are shown, and for how long.
 *
 * It relocks after [timeoutMs] and when the app leaves the foreground.
 *
 * The clock is passed in as a function.
 */
@Singleton
class AmountPrivacy(
    private val now: () -> Long,
    private val timeoutMs: Long = TIMEOUT_MS,
) {
    /**
     * Wall clock and the five-minute timeout.
     */
    @Inject constructor() : this(
        now = System::currentTimeMillis,
    )

    /**
     * Starts hidden, so nothing shows before a reveal.
     */
    private val _hidden = MutableStateFlow(true)
    val hidden = _hidden.asStateFlow()

    private var shownAt = 0L

    fun reveal() {
        // Each reveal restarts the timeout.
        shownAt = now()
        _hidden.value = false
    }

    fun hide() { _hidden.value = true }

    /** Hides on stop and relocks a due reveal on start. */
    val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        // Hides at once, whatever time is left.
        override fun onStop(owner: LifecycleOwner) = hide()
        override fun onStart(owner: LifecycleOwner) = expireIfDue()
    }

    /** Milliseconds until it relocks; 0 while hidden. */
    fun msLeft(): Long =
        if (_hidden.value) 0L else (shownAt + timeoutMs - now()).coerceAtLeast(0L)

    /** Relock if the timeout has passed. */
    fun expireIfDue() {
        // Due once now reaches shownAt + timeoutMs. Revealed at 1,000 ms with the default timeout,
        // it relocks at 301,000 ms.
        if (!_hidden.value && msLeft() == 0L) hide()
    }

    companion object {
        /** Five minutes. */
        const val TIMEOUT_MS: Long = 5 * 60 * 1000
    }
}

/** The [AmountPrivacy] in effect for the tree; null when none is provided. */
val LocalAmountPrivacy = staticCompositionLocalOf<AmountPrivacy?> { null }

/** Hidden unless we're revealed; defaults to hidden when no controller is provided (safe). */
@Composable
fun amountsHidden(): Boolean = LocalAmountPrivacy.current?.hidden?.collectAsState()?.value ?: true

/**
 * Provide the app's [AmountPrivacy] to the tree AND enforce auto-expiry: while revealed, wait
 * out the remaining time from [AmountPrivacy.msLeft], then hide.
 */
@Composable
fun ProvideAmountPrivacy(privacy: AmountPrivacy, content: @Composable () -> Unit) {
    val hidden by privacy.hidden.collectAsState()
    // Keyed on hidden, so hiding cancels the pending wait and each new reveal starts a fresh one.
    LaunchedEffect(privacy, hidden) {
        if (!hidden) {
            // Waits only the time left, not a full period, so a restart during a reveal doesn't
            // extend it.
            delay(privacy.msLeft())
            privacy.expireIfDue()
        }
    }
    CompositionLocalProvider(LocalAmountPrivacy provides privacy, content)
}

/** A money amount as display text, honouring the global hide toggle and optional compact style. */
@Composable
fun rm(sen: Long, short: Boolean = false): String = AmountText.of(sen, amountsHidden(), short)

/**
 * Reveal all amounts inside this scope. Wraps content in a fresh always-visible [AmountPrivacy]
 * so nested [rm] renders real amounts without touching the app-wide toggle.
 */
@Composable
fun AmountsShown(content: @Composable () -> Unit) {
    // Remembered, so reveal runs once per composition; no expiry effect is launched here, so it
    // stays revealed.
    val shown = remember { AmountPrivacy({ 0L }, Long.MAX_VALUE / 2).also(AmountPrivacy::reveal) }
    CompositionLocalProvider(LocalAmountPrivacy provides shown, content)
}
