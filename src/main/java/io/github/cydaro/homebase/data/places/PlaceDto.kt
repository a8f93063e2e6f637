/*
 * The JSON shape of a place. Snake_case keys map through SerialName, and an absent is_default
 * decodes as false.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceDto(
    val id: Long,
    val name: String,
    val kind: String,
    val lat: Double,
    val lng: Double,
    @SerialName("radius_m") val radiusM: Int,
    @SerialName("is_default") val isDefault: Boolean = false,
)
