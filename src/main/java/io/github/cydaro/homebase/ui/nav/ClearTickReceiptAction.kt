package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's clear-tick-receipt callback. */
internal class ClearTickReceiptAction(private val viewModel: MoneyViewModel) : () -> Unit {
    /**
     * Forwards directly, with no check that a receipt is present.
     */
    override fun invoke() = viewModel.clearTickReceipt()
}
