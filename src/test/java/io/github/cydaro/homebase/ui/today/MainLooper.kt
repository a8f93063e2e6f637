package io.github.cydaro.homebase.ui.today

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, as the app's main thread would, until [done] holds: the view models work
 * in viewModelScope, on the main thread. Fails after five seconds.
 */
internal fun untilOnMain(done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Collects this flow on the main thread, as a screen would, until its value satisfies [done]. */
internal fun <T> StateFlow<T>.awaitOnMain(done: (T) -> Boolean): T {
    val job = CoroutineScope(Dispatchers.Main).launch { collect {} }
    try {
        untilOnMain { done(value) }
        return value
    } finally {
        job.cancel()
    }
}
