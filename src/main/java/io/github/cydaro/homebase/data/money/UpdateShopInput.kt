/*
 * Holds a serializable shop update body; every field defaults to null, so JSON may omit any key.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class UpdateShopInput(
    val name: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val unpin: Boolean? = null,
)
