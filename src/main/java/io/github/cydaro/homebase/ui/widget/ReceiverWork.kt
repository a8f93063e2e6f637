package io.github.cydaro.homebase.ui.widget

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs widget-receiver [work] in [scope] and always calls [PendingResult.finish] so the
 * broadcast completes even if the work throws. Failures of [work] are swallowed.
 */
internal object ReceiverWork {
    /**
     * The work runs on the coroutine, so the receiver must have been handed a PendingResult to
     * keep the broadcast open; null skips finish.
     */
    fun launch(pending: BroadcastReceiver.PendingResult?, scope: CoroutineScope, work: suspend () -> Unit) {
        scope.launch {
            try {
                runCatching { work() }
            } finally {
                // Runs exactly once per launch, after work ends or fails, so the broadcast never
                // stays pending.
                pending?.finish()
            }
        }
    }
}
