package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton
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
