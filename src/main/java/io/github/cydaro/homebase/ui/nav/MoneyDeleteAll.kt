package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Deletes all money entries; the returned job is ignored. */
internal class MoneyDeleteAll(private val viewModel: MoneyViewModel) : () -> Unit {
  /**
   * The block body keeps this override returning Unit whatever deleteAll returns.
   */
  override fun invoke() {
    viewModel.deleteAll()
  }
}
