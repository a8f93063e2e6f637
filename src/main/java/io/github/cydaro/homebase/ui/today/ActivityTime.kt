package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.ui.common.DisplayDate
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * How recently an activity is shown: relative for the last hour, then the
 * clock time on the same day as now, yesterday, or a formatted date beyond
 * that.
 */
sealed interface ActivityTime {
    data object Now : ActivityTime
    data class Minutes(val minutes: Long) : ActivityTime
    data class Clock(val time: LocalTime) : ActivityTime
    data object Yesterday : ActivityTime
    data class Date(val date: String) : ActivityTime

    companion object {
        /** Classify [at] relative to [now] in [zone]. */
        fun of(at: Instant, now: Instant, zone: ZoneId = ZoneId.systemDefault()): ActivityTime {
            val age = Duration.between(at, now)
            // A negative age, from an instant after now, also lands here and shows as Now.
            if (age < Duration.ofMinutes(1)) return Now
            // toMinutes truncates, so an age of 59m59s yields Minutes(59) and values run 1 to 59.
            if (age < Duration.ofHours(1)) return Minutes(age.toMinutes())
            val atDate = at.atZone(zone).toLocalDate()
            val today = now.atZone(zone).toLocalDate()
            // Days are compared in the zone, so two hours ago just past midnight shows Yesterday.
            return when (atDate) {
                // Seconds and nanos are zeroed so activities within one minute give equal Clock
                // values.
                today -> Clock(at.atZone(zone).toLocalTime().withSecond(0).withNano(0))
                today.minusDays(1) -> Yesterday
                else -> Date(DisplayDate.format(atDate))
            }
        }

        /** Formats [time] as a clock time in 12- or 24-hour form. */
        fun clock(time: LocalTime, is24Hour: Boolean): String =
            io.github.cydaro.homebase.ui.common.Clock.format(time, is24Hour)
    }
}
