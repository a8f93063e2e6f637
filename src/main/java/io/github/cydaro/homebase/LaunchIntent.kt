package io.github.cydaro.homebase

import android.content.Intent

/** Decides whether an activity start should be acted on. */
object LaunchIntent {
    /**
     * Handle only a fresh start: not after recreation, and not when re-presented
     * from recents (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY).
     */
    fun shouldHandle(recreated: Boolean, flags: Int): Boolean =
        !recreated && (flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0
}
