package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/**
 * The kind check is an exact, case-sensitive match: "Place" becomes an item choice. Both branches
 * are selectable.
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
     * id as the place id and is flagged as a place; anything else carries its
     * id as the item id.
     */
    fun choice(): ShopChoice =
        if (kind == "place") ShopChoice(placeId = id, name = name, selectable = true, isPlace = true)
        else ShopChoice(itemId = id, name = name, selectable = true)
}
