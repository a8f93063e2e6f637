package io.github.cydaro.homebase.data.location

import com.google.android.gms.location.Priority

/**
 * Adaptive cadence policy: how often fixes are requested for each mode, and
 * when pending fixes are uploaded.
 *   Moving — balanced priority, a fix every 30-45s.
 *   Driving— high accuracy, a fix every 3-5s; tighter while charging.
 *   Still  — balanced priority, 5-12 min, plus a PRIORITY_PASSIVE listen.
 *   SOS    — high accuracy, a fix every 5-10s.
 *   Live   — high accuracy, a fix every 2-3s.
 */
object LocationCadence {

    fun request(mode: CadenceMode, charging: Boolean = false): RequestSpec = when (mode) {
        // Charging changes only Driving: 5_000/3_000 becomes 3_000/2_000 and 20f becomes 10f.
        CadenceMode.Driving ->
            if (charging) RequestSpec(3_000L, 2_000L, Priority.PRIORITY_HIGH_ACCURACY, 10f)
            else RequestSpec(5_000L, 3_000L, Priority.PRIORITY_HIGH_ACCURACY, 20f)
        CadenceMode.Moving -> RequestSpec(45_000L, 30_000L, Priority.PRIORITY_BALANCED_POWER_ACCURACY, 20f)
        // 720_000 and 300_000 ms are the 12 and 5 minutes of the Still range.
        CadenceMode.Still -> RequestSpec(720_000L, 300_000L, Priority.PRIORITY_BALANCED_POWER_ACCURACY, 0f)
        CadenceMode.Sos -> RequestSpec(10_000L, 5_000L, Priority.PRIORITY_HIGH_ACCURACY, 0f)
        CadenceMode.Live -> RequestSpec(3_000L, 2_000L, Priority.PRIORITY_HIGH_ACCURACY, 0f)
    }

    fun passive() = RequestSpec(30_000L, 30_000L, Priority.PRIORITY_PASSIVE, 50f)

    /**
     * Order matters: SOS overrides all, and Live outranks null stillness. Driving counts only once
     * still is false, so modeFor(null, driving = true) is Still.
     */
    fun modeFor(still: Boolean?, sos: Boolean = false, live: Boolean = false, driving: Boolean = false): CadenceMode = when {
        sos -> CadenceMode.Sos
        // Live yields only to an explicit still.
        live && still != true -> CadenceMode.Live
        // Unknown stillness counts as Still.
        still != false -> CadenceMode.Still
        driving -> CadenceMode.Driving
        else -> CadenceMode.Moving
    }

    /**
     * What the service registers: the Still baseline always, plus the passive
     * listen when still, or the mode's own request otherwise.
     */
    fun requests(mode: CadenceMode, charging: Boolean = false): List<RequestSpec> =
        if (mode == CadenceMode.Still) listOf(request(CadenceMode.Still), passive())
        else listOf(request(CadenceMode.Still), request(mode, charging))

    /** Upload trigger: batch full, or the dwell has waited long enough. */
    fun shouldFlush(now: Long, lastFlush: Long, pending: Int, sos: Boolean = false, live: Boolean = false): Boolean = when {
        // An empty batch never flushes, even under SOS.
        pending <= 0 -> false
        // SOS uploads every pending fix at once, skipping the size and time checks.
        sos -> true
        // Live uploads on its own short interval.
        live -> now - lastFlush >= LIVE_FLUSH_MS
        // Size first, so a busy trip is uploaded without waiting.
        pending >= FLUSH_AT_PENDING -> true
        else -> now - lastFlush >= FLUSH_EVERY_MS
    }

    fun ping() = PingSpec(Priority.PRIORITY_HIGH_ACCURACY, 30_000L, 20_000L)

    const val LIVE_INTERVAL_MS = 3_000L

    /** Upload interval while Live is on. */
    const val LIVE_FLUSH_MS = 5_000L

    /** Ceiling, in seconds, for a single live window extension. */
    const val LIVE_WINDOW_S = 90

    /** Extend a live window: from [now], never shorter than what the
     *  device already holds and never past the ceiling. Monotonic in [current]. */
    fun liveUntil(now: Long, current: Long, seconds: Int): Long =
        maxOf(current, now + minOf(seconds, LIVE_WINDOW_S) * 1_000L)

    /**
     * Example: 150 pending fixes 100_000 ms after the last flush wait. They upload at 120_000 ms,
     * or at once on reaching 200.
     */
    const val FLUSH_AT_PENDING = 200
    const val FLUSH_EVERY_MS = 120_000L
}
