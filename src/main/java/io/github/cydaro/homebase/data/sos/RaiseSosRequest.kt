package io.github.cydaro.homebase.data.sos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One SOS press. [id] is the client's own key, so a resent outbox row is the same alert;
 * the location fields are null when no fix was available.
 */
@Serializable
data class RaiseSosRequest(
    val id: String,
    @SerialName("started_at") val startedAt: String,
    val lat: Double?,
    val lng: Double?,
    val accuracy: Float?,
)
