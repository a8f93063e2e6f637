package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.money.BillViewModel

/** Unticks a line through the bill view-model. */
internal class BillUntick(private val viewModel: BillViewModel) : (MoneyLine) -> Unit {
  /**
   * The block body keeps this override returning Unit whatever untick returns.
   */
  override fun invoke(line: MoneyLine) {
    viewModel.untick(line)
  }
}
