package io.github.cydaro.homebase.ui

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, where view models' coroutines resume after an HTTP call, until [done]
 * holds; fails after fifteen seconds.
 */
internal fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out on the main looper" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
