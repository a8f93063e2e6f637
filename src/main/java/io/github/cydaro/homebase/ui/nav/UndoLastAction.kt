package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's undo-last callback. */
internal class UndoLastAction(private val viewModel: MoneyViewModel) : () -> Unit {
    /**
     * Forwards directly, with no check that anything is left to undo.
     */
    override fun invoke() = viewModel.undoLast()
}
