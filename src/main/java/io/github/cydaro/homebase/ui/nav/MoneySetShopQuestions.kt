package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Toggles the shop questions setting; the returned job is ignored. */
internal class MoneySetShopQuestions(private val viewModel: MoneyViewModel) : (Boolean) -> Unit {
  /**
   * The block body keeps this override returning Unit whatever setShopQuestions returns.
   */
  override fun invoke(on: Boolean) {
    viewModel.setShopQuestions(on)
  }
}
