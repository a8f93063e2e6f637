package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/**
 * The kind check is an exact, case-sensitive match: "Place" becomes an item choice.
 */
@Serializable
data class ShopMatch(
    /** "place" for a place; any other value is treated as an item. */
    val kind: String,
    val id: Long,
    val name: String,
) {
    /**
     * Render this suggestion as a [ShopChoice]. A suggested place carries its
     * id as the place id; anything else carries it as the shop's own id.
     */
    fun choice(): ShopChoice =
        if (kind == "place") ShopChoice(placeId = id, name = name)
        else ShopChoice(id = id, name = name)
}
