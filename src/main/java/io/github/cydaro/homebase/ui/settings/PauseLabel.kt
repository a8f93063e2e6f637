package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.ui.common.Clock
import java.time.Instant
import java.time.ZoneId

/**
 * Formats a "paused until" time as a clock string in the 24-hour or 12-hour form, and tells
 * whether it falls on a later day than now.
 */
object PauseLabel {
    data class Parts(val clock: String, val tomorrow: Boolean)

    fun parts(until: Instant, now: Instant, zone: ZoneId, is24Hour: Boolean): Parts {
        val t = until.atZone(zone)
        val clock = Clock.format(t.toLocalTime(), is24Hour)
        /**
         * Compares calendar dates in zone, not hours apart: now 23:30 and until 00:15 is flagged.
         * Any later date counts, not just the next one.
         */
        val tomorrow = t.toLocalDate().isAfter(now.atZone(zone).toLocalDate())
        return Parts(clock, tomorrow)
    }

    /** Returns the clock string, passed through [tomorrow] when it falls on a later day than [now]. */
    fun time(until: Instant, now: Instant, zone: ZoneId, is24Hour: Boolean, tomorrow: (String) -> String): String {
        val t = until.atZone(zone)
        val clock = Clock.format(t.toLocalTime(), is24Hour)
        // Same date rule as parts; an until on or before today's date gives the plain clock.
        return if (t.toLocalDate().isAfter(now.atZone(zone).toLocalDate())) tomorrow(clock) else clock
    }
}
