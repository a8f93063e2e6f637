package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.money.BillViewModel

/** Pays a line through the bill view-model; `extra` is optional. */
internal class BillPay(
  private val viewModel: BillViewModel,
) : (MoneyLine, Long, Long?) -> Unit {
  /**
   * Both amounts pass through unchanged, and a null extra is forwarded as null, not as zero.
   */
  override fun invoke(line: MoneyLine, actual: Long, extra: Long?) {
    viewModel.pay(line, actual, extra)
  }
}
