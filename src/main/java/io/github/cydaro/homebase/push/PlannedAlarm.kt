package io.github.cydaro.homebase.push

import java.time.Instant
import java.time.ZonedDateTime

/**
 * A planned alarm for an event: when it fires ([at]) and what it shows.
 */
data class PlannedAlarm(
    val key: String,
    val at: Instant,
    val title: String,
    val minutes: Int,
    val allDay: Boolean,
    val start: ZonedDateTime,
    val place: String?,
    val eventId: Long,
    val occurrence: String,
)
