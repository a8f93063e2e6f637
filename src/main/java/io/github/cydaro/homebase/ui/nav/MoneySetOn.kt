package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Turns the money feature on/off; the returned job is ignored. */
internal class MoneySetOn(private val viewModel: MoneyViewModel) : (Boolean) -> Unit {
  /**
   * The block body keeps this override returning Unit whatever setOn returns.
   */
  override fun invoke(on: Boolean) {
    viewModel.setOn(on)
  }
}
