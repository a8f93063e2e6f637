package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An event at a place, sent with its type and time of occurrence. */
@Serializable
data class PlaceEventRequest(
    val id: String,
    @SerialName("place_id") val placeId: Long,
    val type: String,
    @SerialName("occurred_at") val occurredAt: String,
)
