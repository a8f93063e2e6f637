package io.github.cydaro.homebase.push

import android.content.Context
import android.text.format.DateFormat

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Clock

/**
 * The reminder line for a planned alarm, phrased from its [PlannedAlarm.minutes].
 *
 * "Today"/"Tomorrow" are derived from the minutes (1 day per 1440 min) rather than from calendar
 * dates.
 */
object ReminderText {

    /** The notification body for [p], rendered from its minutes. */
    fun body(context: Context, p: PlannedAlarm): String {
        // Whether the clock reads 24-hour or AM/PM follows the device setting, not the locale.
        val clock = Clock.format(p.start.toLocalTime(), DateFormat.is24HourFormat(context))
        val timing = when {
            // All-day is checked first, so an all-day alarm never shows "now" or an hour count.
            p.allDay -> context.getString(
                if (p.minutes >= 1440) R.string.remind_tomorrow_all_day
                else R.string.remind_today_all_day,
            )
            p.minutes >= 1440 -> context.getString(R.string.remind_tomorrow_at, clock)
            p.minutes == 0 -> context.getString(R.string.remind_now, clock)
            // Whole hours, truncated: 150 minutes reads as 2 hours.
            p.minutes >= 60 -> context.getString(R.string.remind_in_hours, p.minutes / 60, clock)
            else -> context.getString(R.string.remind_in_minutes, p.minutes, clock)
        }
        // A blank or missing place is dropped, so no trailing " · " appears.
        return listOfNotNull(timing, p.place?.takeIf { it.isNotBlank() }).joinToString(" · ")
    }
}
