/*
 * Wire form of an active SOS: snake_case JSON keys map to the fields, and missing lat or lng
 * decode as null.
 */
package io.github.cydaro.homebase.data.sos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActiveSosDto(
    val id: Long,
    @SerialName("member_id") val memberId: Long,
    val lat: Double? = null,
    val lng: Double? = null,
    @SerialName("started_at") val startedAt: String,
)
