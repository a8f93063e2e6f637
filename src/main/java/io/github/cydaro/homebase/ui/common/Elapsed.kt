/*
 * Builds a short elapsed-time label from whole minutes, naming at most two adjacent units, largest
 * first.
 */
package io.github.cydaro.homebase.ui.common

import android.content.res.Resources
import io.github.cydaro.homebase.R

/** Compact label for an elapsed duration given in whole minutes. */
object Elapsed {
    fun label(res: Resources, minutes: Long): String {
        val days = minutes / (60 * 24)
        val hours = (minutes % (60 * 24)) / 60
        val mins = minutes % 60
        // For 1565 minutes: 1 day, 2 hours, 5 minutes, so days and hours show and the minutes
        // drop.
        return when {
            days > 0 && hours > 0 -> res.getString(R.string.elapsed_days_hours, days, hours)
            days > 0 -> res.getString(R.string.elapsed_days, days)
            hours > 0 && mins > 0 -> res.getString(R.string.elapsed_hours_minutes, hours, mins)
            hours > 0 -> res.getString(R.string.elapsed_hours, hours)
            else -> res.getString(R.string.elapsed_minutes, mins)
        }
    }
}
