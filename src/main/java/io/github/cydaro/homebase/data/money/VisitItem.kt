package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An item of a visit, tied to a list item and optionally to an event. */
@Serializable
data class VisitItem(
    @SerialName("list_item_id") val listItemId: Long,
    val text: String,
    @SerialName("event_id") val eventId: Long? = null,
    @SerialName("event_title") val eventTitle: String? = null,
    @SerialName("for_ids") val forIds: List<Long> = emptyList(),
)
