/*
 * Pairs a required message with the ShopMatch it concerns; decoding fails if either is absent.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class ShopConflict(
    val message: String,
    val match: ShopMatch,
)
