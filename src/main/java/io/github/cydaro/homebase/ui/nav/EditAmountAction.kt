/*
 * Exposes the money view model's amount edit as a plain two-argument function that screens can
 * call without holding the view model.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's edit-amount callback. */
internal class EditAmountAction(private val viewModel: MoneyViewModel) : (MoneyLine, Long) -> Unit {
    /**
     * Passes the line and the new amount straight through to editAmount.
     */
    override fun invoke(line: MoneyLine, amount: Long) = viewModel.editAmount(line, amount)
}
