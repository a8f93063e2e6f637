package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's shop-questions toggle callback. */
internal class SetShopQuestionsAction(private val viewModel: MoneyViewModel) : (Boolean) -> Unit {
    /**
     * The block body keeps this returning Unit whatever setShopQuestions returns.
     */
    override fun invoke(enabled: Boolean) { viewModel.setShopQuestions(enabled) }
}
