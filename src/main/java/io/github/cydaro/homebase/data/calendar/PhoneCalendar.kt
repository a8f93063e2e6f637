package io.github.cydaro.homebase.data.calendar

/** One calendar on the phone's own CalendarContract. */
data class PhoneCalendar(
    val id: Long,
    val account: String,
    val name: String,
    val kind: PhoneCalendarKind,
)
