package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's month-navigation callback. */
internal class ShowMonthAction(private val viewModel: MoneyViewModel) : (String) -> Unit {
    /**
     * The month text is forwarded as is, with no format check here.
     */
    override fun invoke(month: String) = viewModel.showMonth(month)
}
