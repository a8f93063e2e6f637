package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.places.Fix

/**
 * State of the "save a new shop" flow: the spot the shop will be saved at, a matching shop that
 * may surface, and the saved [result] that is handed back. See [AddShopHost].
 */
data class AddShopUi(
    /** The spot the shop will be saved at. */
    val fix: Fix? = null,
    val saving: Boolean = false,
    /** Names the shop that was reused on save. */
    val reusedName: String? = null,
    /** A shop already saved at this spot, offered instead of the save sheet. */
    val match: ShopChoice? = null,
    val pending: String? = null,
    /** The saved shop; handed back once the flow completes. */
    val result: ShopChoice? = null,
)
