package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

/** A member's current place and since when they have been there. */
@Serializable
data class PlaceNow(val id: Long, val name: String, val since: String)
