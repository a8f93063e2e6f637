/*
 * Serializable place payload with its name, kind, coordinates, radius and default flag.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Radius and default flag use snake_case wire names; isDefault falls back to false.
 */
@Serializable
data class PlaceRequest(
    val name: String,
    val kind: String,
    val lat: Double,
    val lng: Double,
    @SerialName("radius_m") val radiusM: Int,
    @SerialName("is_default") val isDefault: Boolean = false,
)
