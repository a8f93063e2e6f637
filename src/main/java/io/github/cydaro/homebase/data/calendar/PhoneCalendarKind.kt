package io.github.cydaro.homebase.data.calendar

/**
 * How a calendar is treated beyond plain shown/busy.
 *
 * - [Normal]: ordinary calendars, shown by default.
 * - [Holidays]: a Google country-holidays feed, hidden by default.
 * - [Birthdays]: the Birthdays/Contacts calendar, hidden by default.
 */
enum class PhoneCalendarKind {
    Normal, Holidays, Birthdays;

    companion object {
        // Matched on Google's holiday/contacts owner ids, or a calendar named "Birthdays".
        fun of(owner: String, name: String) = when {
            // Holidays is checked first, so an owner that matches both patterns counts as
            // Holidays.
            owner.contains("#holiday@group.v.calendar.google.com") -> Holidays
            // The name test ignores case, so "BIRTHDAYS" on any account counts as Birthdays.
            owner.contains("#contacts@group.v.calendar.google.com") ||
                name.equals("Birthdays", ignoreCase = true) -> Birthdays
            else -> Normal
        }
    }
}
