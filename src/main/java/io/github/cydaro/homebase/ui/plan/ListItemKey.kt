/*
 * Maps a list index to the key of the item at that index.
 */
package io.github.cydaro.homebase.ui.plan

private class ListItemKey(private val key: (ItemUi) -> Any, private val items: List<ItemUi>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
