package io.github.cydaro.homebase.ui.plan

/**
 * Default `contentType` handler for the list's `items(...)` call: every item gets a null
 * content type.
 */
internal object DefaultContentType : Function1<ItemUi, Nothing?> {
    /**
     * With one shared null type, any row may reuse any other row's composition.
     */
    override operator fun invoke(item: ItemUi): Nothing? = null
}
