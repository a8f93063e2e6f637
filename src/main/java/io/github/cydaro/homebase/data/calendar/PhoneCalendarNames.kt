/*
 * Turns a raw account and calendar name into display labels, returning account label to calendar
 * label. An account counts as local when its type is the provider's local type or it matches the
 * slug pattern.
 */
package io.github.cydaro.homebase.data.calendar

import android.provider.CalendarContract

object PhoneCalendarNames {
    private val PLACEHOLDER = Regex("^[a-z_]+_local$")

    /** Device-only calendars come with a machine account and a slug instead of a name. */
    fun of(account: String, accountType: String, name: String): Pair<String, String> {
        val local = accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL, ignoreCase = true) ||
            PLACEHOLDER.matches(account)
        val label = when {
            // For example, a name such as "device_local" becomes "Phone calendar".
            PLACEHOLDER.matches(name) || (local && name.isBlank()) -> "Phone calendar"
            // For example, a calendar named after its own account becomes "Main calendar".
            name.equals(account, ignoreCase = true) -> "Main calendar"
            else -> name
        }
        return (if (local) "On this phone" else account) to label
    }
}
