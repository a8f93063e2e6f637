/*
 * Maps a list index to the content type of the item at that index; an out-of-range index throws.
 */
package io.github.cydaro.homebase.ui.plan

private class ListItemContentType(
    private val contentType: (ItemUi) -> Any?,
    private val items: List<ItemUi>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
