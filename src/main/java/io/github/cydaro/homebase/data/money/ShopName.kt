/*
 * Holds a shop name; a missing "place_id" key decodes as null.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShopName(
    @SerialName("place_id") val placeId: Long? = null,
    val name: String,
)
