package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's delete-spend callback. */
internal class DeleteSpendAction(private val viewModel: MoneyViewModel) : (Long) -> Unit {
    /**
     * The block body keeps this returning Unit whatever deleteSpend returns.
     */
    override fun invoke(id: Long) { viewModel.deleteSpend(id) }
}
