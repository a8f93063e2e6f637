package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/**
 * Input for adding a place. [lat]/[lng] are optional coordinates for the place;
 * either may be null when no location is available.
 */
@Serializable
data class AddShopInput(
  val name: String,
  val lat: Double? = null,
  val lng: Double? = null,
)
