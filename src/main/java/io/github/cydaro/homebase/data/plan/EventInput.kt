/*
 * Holds one event's details as a kotlinx-serialization data class, mapping camelCase properties to
 * snake_case JSON keys through @SerialName so the whole record encodes and decodes as a single
 * object.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded JSON, while title, startsAt, endsAt,
 * allDay, forMemberIds and reminders have none, so decoding fails without them. Times and the
 * buy-by date stay plain strings, so no date parsing or validation happens here.
 */
@Serializable
data class EventInput(
    val title: String,
    val notes: String? = null,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String,
    @SerialName("all_day") val allDay: Boolean,
    @SerialName("place_id") val placeId: Long? = null,
    @SerialName("place_text") val placeText: String? = null,
    @SerialName("place_address") val placeAddress: String? = null,
    @SerialName("place_lat") val placeLat: Double? = null,
    @SerialName("place_lng") val placeLng: Double? = null,
    @SerialName("for_member_ids") val forMemberIds: List<Long>,
    val repeat: RepeatDto? = null,
    val reminders: List<Int>,
    val prepare: List<PrepInputDto>? = null,
    /** Prep list for the "prepare" checklist, plus its buy-by date. */
    @SerialName("prep_list_id") val prepListId: Long? = null,
    @SerialName("prep_buy_by") val prepBuyBy: String? = null,
    @SerialName("from_paste") val fromPaste: Boolean = false,
)
