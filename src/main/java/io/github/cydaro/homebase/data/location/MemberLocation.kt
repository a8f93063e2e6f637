/*
 * Holds one member's reported position, accuracy and status as a kotlinx.serialization model,
 * mapping three snake_case keys onto camelCase properties.
 */
package io.github.cydaro.homebase.data.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent when decoding; memberId, lat, lng, accuracy and
 * recordedAt have none, so each is required.
 */
@Serializable
data class MemberLocation(
    @SerialName("member_id") val memberId: Long,
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
    val battery: Int? = null,
    val charging: Boolean? = null,
    @SerialName("recorded_at") val recordedAt: String,
    val paused: Boolean = false,
    val sharing: Boolean = false,
    val speed: Float? = null,
    val near: String? = null,
    @SerialName("near_since") val nearSince: String? = null,
    val place: PlaceNow? = null,
)
