package io.github.cydaro.homebase.data.plan

import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * A single occurrence of an event, with its prep, place and arrival details.
 */
data class Occurrence(
    val eventId: Long,
    val occurrence: String,
    val title: String,
    val notes: String?,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val allDay: Boolean,
    val placeId: Long?,
    val placeText: String?,
    val forMemberIds: List<Long>,
    val createdBy: Long?,
    val repeat: RepeatDto?,
    val reminders: List<Int>,
    val changed: Boolean,
    val canEdit: Boolean,
    val prepare: List<PrepItem> = emptyList(),
    val ready: Pair<Int, Int> = 0 to 0,
    val prepListId: Long? = null,
    val prepBuyBy: LocalDate? = null,
    val prepBuyBySet: Boolean = false,
    val placeAddress: String? = null,
    val placeLat: Double? = null,
    val placeLng: Double? = null,
    val arrivals: Map<Long, Instant> = emptyMap(),
) {
    /** The place's coordinates, or null unless both latitude and longitude are set. */
    val pin: Pair<Double, Double>?
        get() = placeLat?.let { lat -> placeLng?.let { lng -> lat to lng } }
}
