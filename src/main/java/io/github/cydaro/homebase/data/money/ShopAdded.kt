package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/** An added shop, and whether an existing one was reused. */
@Serializable
data class ShopAdded(
    val shop: ShopChoice,
    val reused: Boolean = false,
)
