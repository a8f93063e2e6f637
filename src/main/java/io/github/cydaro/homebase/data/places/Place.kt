/*
 * Domain model of a saved place, built from stored rows by toPlace.
 */
package io.github.cydaro.homebase.data.places

data class Place(
    val id: Long,
    val name: String,
    val kind: PlaceKind,
    val lat: Double,
    val lng: Double,
    val radiusM: Int,
    val isDefault: Boolean = false,
)
