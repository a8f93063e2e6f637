package io.github.cydaro.homebase.location

/**
 * Which movement state this phone is in — travelling or parked — combining
 * activity recognition with what GPS fixes show.
 */
class MotionState {

    /** Whether we currently believe the phone is in a vehicle. */
    var driving = false
        private set

    /** Last still (true) / moving (false) verdict from activity recognition; null when unknown. */
    private var recognised: Boolean? = null

    /** GPS-based verdicts: we left the parked spot, or we stopped. */
    private var movingByGps = false
    private var parkedByGps = false

    /** Whether we are still, or null when nothing is known. */
    val still: Boolean?
        get() = when {
            // Recognition reporting movement outranks everything else.
            recognised == false -> false
            // GPS verdicts outrank a still or unknown recognition read.
            movingByGps -> false
            parkedByGps -> true
            else -> recognised
        }

    /** Vehicle recognition changed. Entering a vehicle also counts as moving. */
    fun onVehicle(inCar: Boolean) {
        settledAtMs = null
        driving = inCar
        if (inCar) onTransition(still = false)
    }

    /** One activity result. [nowMs] starts the grace timer when a still read arrives mid-ride. */
    fun onTransition(still: Boolean, nowMs: Long = 0L) {
        if (still && driving) {
            // While driving, a still read only arms the grace timer; see [settle].
            if (settledAtMs == null) settledAtMs = nowMs
            return
        }
        settledAtMs = null
        if (still) driving = false
        recognised = still
        // A recognised transition replaces any GPS verdict.
        movingByGps = false
        parkedByGps = false
    }

    /**
     * GPS judged us stopped. Recognition reporting movement vetoes this
     * unless we have been still for at least [LONG_STOP_MS].
     *
     * True = we were not already still, so the stop is news.
     */
    fun onStoppedWhileWatched(stillForMs: Long = 0L): Boolean {
        // Unknown or still recognition accepts the stop; a moving read is overruled only at
        // 300,000 ms or more.
        if (recognised != false || stillForMs >= LONG_STOP_MS) {
            driving = false
            settledAtMs = null
            // Read before recognised is cleared and parkedByGps is set, since afterwards still is
            // always true.
            val bye = still != true
            // Cleared so a stale moving read cannot keep still false after the stop is accepted.
            recognised = null
            parkedByGps = true
            movingByGps = false
            return bye
        }
        return false
    }

    /**
     * We left the parked zone. Ignored when we are already known to be moving.
     * True = the departure is news.
     */
    fun onLeftParkedZone(): Boolean {
        // Leaving the zone always ends driving, even when the departure is not news.
        driving = false
        if (still == false) return false
        parkedByGps = false
        movingByGps = true
        return true
    }

    /**
     * A fix's verdict on whether we are travelling. Only sharp fixes with a
     * speed count. True = the fix just started a drive.
     */
    fun onFix(speedMps: Float?, accuracyM: Float, nowMs: Long): Boolean {
        // Accuracy of exactly 50 m still counts.
        if (speedMps == null || accuracyM > SHARP_M) return false
        // Moving at walking pace or faster cancels a pending arrival.
        if (speedMps >= MOVING_MPS) settledAtMs = null
        // Between 2 and 7 m/s a fix cancels a pending arrival but never starts a drive.
        if (speedMps < DRIVING_MPS) return false
        // A drive is reported only once; later fast fixes return false.
        if (driving) return false
        driving = true
        // A moving read makes still false whatever the GPS verdicts say.
        recognised = false
        movingByGps = false
        parkedByGps = false
        return true
    }

    /**
     * The grace timer: once a still read during a drive has held for
     * [STILL_GRACE_MS], the drive is over and we count as still.
     * True = we just settled.
     */
    fun settle(nowMs: Long): Boolean {
        val settledAt = settledAtMs ?: return false
        // Example: a still read armed at 0 does not settle at 239,999 but settles at 240,000.
        if (nowMs - settledAt < STILL_GRACE_MS) return false
        settledAtMs = null
        // Driving must be cleared first, or onTransition would take the early return and re-arm
        // the timer instead of recording still.
        driving = false
        onTransition(still = true)
        return true
    }

    /**
     * While still, being farther than [FAR_M] from the parked spot means we
     * have moved. True = the departure is news.
     */
    fun onFarFromParked(metres: Double): Boolean {
        // Exactly 200 m does not count as having moved.
        if (still != true || metres <= FAR_M) return false
        parkedByGps = false
        movingByGps = true
        recognised = null
        return true
    }

    /** GPS has us moving, recognition doesn't contradict it, and no fix arrived for [QUIET_MS]. */
    fun quietTooLong(lastFixAtMs: Long, nowMs: Long): Boolean =
        movingByGps && recognised != false && nowMs - lastFixAtMs >= QUIET_MS

    /** Going quiet while moving by GPS counts as parked. True = the stop is news. */
    fun onQuiet(): Boolean {
        if (!movingByGps || recognised == false) return false
        movingByGps = false
        parkedByGps = true
        return true
    }

    companion object {
        /** At or above this speed we are in a vehicle. */
        const val DRIVING_MPS = 7f
        /** At or above this speed we are moving. */
        const val MOVING_MPS = 2f
        /** How long a stop must last to outrank recognition reporting movement. */
        const val LONG_STOP_MS = 300_000L
        /** Fixes less accurate than this are ignored. */
        const val SHARP_M = 50f
        /** Distance from the parked spot that counts as having left it. */
        const val FAR_M = 200.0
        /** How long a still read during a drive must hold before we count as arrived. */
        const val STILL_GRACE_MS = 240_000L
        /** How long without fixes counts as gone quiet. */
        const val QUIET_MS = 300_000L
    }

    /** When a still read arrived during a drive; null when no arrival is pending. */
    private var settledAtMs: Long? = null
}
