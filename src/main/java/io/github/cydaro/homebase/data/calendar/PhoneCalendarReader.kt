package io.github.cydaro.homebase.data.calendar

import java.time.Instant

/** Reads the phone's own calendars (CalendarContract). */
interface PhoneCalendarReader {
    /** Visible calendars. */
    fun calendars(): List<PhoneCalendar>

    /** Event instances of the given calendars between [from] and [to], ordered by start. */
    fun events(calendarIds: Set<Long>, from: Instant, to: Instant): List<PhoneEvent>
}
