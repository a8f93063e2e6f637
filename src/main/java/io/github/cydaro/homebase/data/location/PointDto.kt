/*
 * A serializable location point whose recordedAt uses the JSON key recorded_at, and whose speed
 * may be absent, defaulting to null.
 */
package io.github.cydaro.homebase.data.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PointDto(
    val id: String,
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
    @SerialName("recorded_at") val recordedAt: String,
    val speed: Float? = null,
)
