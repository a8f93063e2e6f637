/*
 * Exposes the bill view-model's load step as a suspending execute call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.BillViewModel

/** Loads the bill view-model. */
internal class BillLoad(private val vm: BillViewModel) {
  suspend fun execute() {
    vm.load()
  }
}
