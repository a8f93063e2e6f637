package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/**
 * Navigation route for showing an event's location on a map.
 */
@Serializable
data class EventMapRoute(
    val lat: Double,
    val lng: Double,
    val name: String,
    val address: String? = null,
)
