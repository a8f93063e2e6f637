package io.github.cydaro.homebase.ui.plan

/** Resolves an index to its item and hands that to [key]. */
internal class KeyByIndex(private val key: (ItemUi) -> Any, private val items: List<ItemUi>) :
    (Int) -> Any {
    /**
     * index must lie within items; keys must stay unique across the list.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
