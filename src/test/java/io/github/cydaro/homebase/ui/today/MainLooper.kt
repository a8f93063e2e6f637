package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Collects this flow on the main thread, as a screen would (the view models share while watched),
 * running the main looper until its value satisfies [done] (awaitMain).
 */
internal fun <T> StateFlow<T>.awaitOnMain(done: (T) -> Boolean): T {
    val job = CoroutineScope(Dispatchers.Main).launch { collect {} }
    try {
        awaitMain { done(value) }
        return value
    } finally {
        job.cancel()
    }
}
