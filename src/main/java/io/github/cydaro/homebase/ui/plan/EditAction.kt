package io.github.cydaro.homebase.ui.plan

import androidx.compose.runtime.MutableState

/**
 * The open-editor callback for one row: points the editor at [item].
 */
internal class EditAction(item: ItemUi, editing: MutableState<ItemUi?>) : () -> Unit {
    private val item = item
    private val editing = editing

    /**
     * Overwrites whichever item the editor held before.
     */
    override fun invoke() {
        editing.value = item
    }
}
