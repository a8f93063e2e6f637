package io.github.cydaro.homebase.location

import com.google.android.gms.location.DetectedActivity

/**
 * The last transition the recogniser reported for still and for in-vehicle:
 * true when entered, false when exited, null when none was reported.
 */
data class TransitionNews(val still: Boolean?, val inCar: Boolean?) {

    companion object {
        /**
         * Each pair is activity type then transition; only the last event of the type counts, and
         * any value but 0 reads as exited.
         */
        private fun lastState(events: List<Pair<Int, Int>>, type: Int) =
            events.lastOrNull { it.first == type }?.let { it.second == 0 } // 0 == ENTER

        fun of(events: List<Pair<Int, Int>>) = TransitionNews(
            lastState(events, DetectedActivity.STILL),
            lastState(events, DetectedActivity.IN_VEHICLE),
        )
    }
}
