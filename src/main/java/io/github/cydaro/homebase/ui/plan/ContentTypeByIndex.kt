package io.github.cydaro.homebase.ui.plan

/** Resolves an index to its item and hands that to [contentType]. */
internal class ContentTypeByIndex(
    private val contentType: (ItemUi) -> Any?,
    private val items: List<ItemUi>,
) : (Int) -> Any? {
    /**
     * index must lie within items; rows sharing a content type can reuse each other's
     * compositions.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
