/*
 * Holds one event occurrence in the JSON form that kotlinx.serialization reads and writes, mapping
 * snake_case keys onto properties and nesting RepeatDto, PrepItemDto, ReadyDto and ArrivalDto
 * values.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, eventId, occurrence, title, startsAt and endsAt have no defaults, so input
 * without any of them fails. Every other key may be absent and takes its default, for example tz
 * becomes "Asia/Kuala_Lumpur" and ready becomes a fresh ReadyDto(). The start and end times are
 * kept as raw strings and are not parsed here.
 */
@Serializable
data class OccurrenceDto(
    @SerialName("event_id") val eventId: Long,
    val occurrence: String,
    val title: String,
    val notes: String? = null,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String,
    @SerialName("all_day") val allDay: Boolean = false,
    val tz: String = "Asia/Kuala_Lumpur",
    @SerialName("place_id") val placeId: Long? = null,
    @SerialName("place_text") val placeText: String? = null,
    @SerialName("place_address") val placeAddress: String? = null,
    @SerialName("place_lat") val placeLat: Double? = null,
    @SerialName("place_lng") val placeLng: Double? = null,
    @SerialName("for_member_ids") val forMemberIds: List<Long> = emptyList(),
    @SerialName("created_by") val createdBy: Long? = null,
    val repeat: RepeatDto? = null,
    val reminders: List<Int> = emptyList(),
    val changed: Boolean = false,
    @SerialName("can_edit") val canEdit: Boolean = false,
    val prepare: List<PrepItemDto> = emptyList(),
    val ready: ReadyDto = ReadyDto(),
    @SerialName("prep_list_id") val prepListId: Long? = null,
    @SerialName("prep_buy_by") val prepBuyBy: String? = null,
    @SerialName("prep_buy_by_set") val prepBuyBySet: Boolean = false,
    val arrivals: List<ArrivalDto> = emptyList(),
    @SerialName("already_in_calendar") val alreadyInCalendar: Boolean = false,
)
