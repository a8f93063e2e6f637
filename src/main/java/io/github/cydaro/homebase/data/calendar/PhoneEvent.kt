package io.github.cydaro.homebase.data.calendar

import java.time.Instant

/** A concrete instance on the phone's calendar — one occurrence even of a recurring event. */
data class PhoneEvent(
    val calendarId: Long,
    val eventId: Long,
    val title: String,
    val start: Instant,
    val end: Instant,
    val allDay: Boolean,
    val calendarName: String,
)
