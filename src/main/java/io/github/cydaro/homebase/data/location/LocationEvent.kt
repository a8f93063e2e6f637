/*
 * Holds one location report for a member as a serializable record, with position, accuracy,
 * optional battery and movement details, and an optional current place.
 */
package io.github.cydaro.homebase.data.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys member_id, recorded_at and near_since map to camelCase properties; fields defaulting to
 * null may be missing when decoding, but the others must be present.
 */
@Serializable
data class LocationEvent(
    @SerialName("member_id") val memberId: Long,
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
    val battery: Int? = null,
    val charging: Boolean? = null,
    @SerialName("recorded_at") val recordedAt: String,
    val speed: Float? = null,
    val near: String? = null,
    @SerialName("near_since") val nearSince: String? = null,
    val place: PlaceNow? = null,
)
