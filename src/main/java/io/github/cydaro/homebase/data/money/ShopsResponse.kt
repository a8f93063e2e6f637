/*
 * Serializable wrapper for a shop list, which is empty when the shops key is absent.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class ShopsResponse(
    val shops: List<ShopChoice> = emptyList(),
)
