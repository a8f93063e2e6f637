package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.delay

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
