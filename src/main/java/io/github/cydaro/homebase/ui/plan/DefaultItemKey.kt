package io.github.cydaro.homebase.ui.plan

/**
 * Default handler for the list's `items(...)` call: returns null for every item.
 */
internal object DefaultItemKey : Function1<ItemUi, Nothing?> {
    /**
     * A null key leaves the list keying each item by its position.
     */
    override operator fun invoke(item: ItemUi): Nothing? = null
}
