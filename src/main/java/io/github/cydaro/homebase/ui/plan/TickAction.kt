package io.github.cydaro.homebase.ui.plan

import androidx.compose.runtime.MutableState

/**
 * The tick callback for one row: hands the checked change for [item] to [tick].
 */
internal class TickAction(
        item: ItemUi,
        onTick: (String, Boolean) -> Unit,
        tickedText: String,
        undoable: MutableState<Undoable?>,
) : (Boolean) -> Unit {
    private val item = item
    private val onTick = onTick
    private val tickedText = tickedText
    private val undoable = undoable

    /**
     * The item and label are fixed at construction, so every checked change goes out for that same
     * row.
     */
    override fun invoke(checked: Boolean) {
        tick(onTick, undoable, item, checked, tickedText)
    }
}
