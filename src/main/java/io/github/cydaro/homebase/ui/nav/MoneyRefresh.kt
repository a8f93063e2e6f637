/*
 * Exposes the money view-model's refresh as a suspending execute call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Refreshes the money view-model. */
internal class MoneyRefresh(private val vm: MoneyViewModel) {
  suspend fun execute() {
    vm.refresh()
  }
}
