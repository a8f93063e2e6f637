/*
 * One latitude/longitude point with its timestamp string, serialized under the key recorded_at.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryPointDto(val lat: Double, val lng: Double, @SerialName("recorded_at") val recordedAt: String)
