package io.github.cydaro.homebase.data.places

/** A saved place with a radius in metres around its coordinates. */
data class PlaceEntity(
    val id: Long,
    val name: String,
    val kind: String,
    val lat: Double,
    val lng: Double,
    val radiusM: Int,
    val isDefault: Boolean = false,
)
