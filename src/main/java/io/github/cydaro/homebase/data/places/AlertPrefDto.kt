package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A member's alert preference for a place, as sent over the wire. */
@Serializable
data class AlertPrefDto(
    @SerialName("watched_id") val watchedId: Long,
    @SerialName("place_id") val placeId: Long? = null,
    @SerialName("on_arrive") val onArrive: Boolean,
    @SerialName("on_leave") val onLeave: Boolean,
)
