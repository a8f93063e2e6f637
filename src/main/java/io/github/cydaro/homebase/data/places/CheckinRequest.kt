/*
 * Serializable check-in payload with coordinates, label, optional place id and occurrence time.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * placeId and occurredAt map to snake_case keys; placeId defaults to null.
 */
@Serializable
data class CheckinRequest(
    val id: String,
    val lat: Double,
    val lng: Double,
    val label: String,
    @SerialName("place_id") val placeId: Long? = null,
    @SerialName("occurred_at") val occurredAt: String,
)
