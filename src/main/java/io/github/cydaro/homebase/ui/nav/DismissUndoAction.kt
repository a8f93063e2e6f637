package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's dismiss-undo callback. */
internal class DismissUndoAction(private val viewModel: MoneyViewModel) : () -> Unit {
    /**
     * Forwards directly, with no check that an undo is showing.
     */
    override fun invoke() = viewModel.dismissUndo()
}
