/*
 * Wraps the shops view-model's refresh in a suspending execute call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.ShopsViewModel

/** Refreshes the shops view-model. */
internal class ShopsRefresh(private val vm: ShopsViewModel) {
  suspend fun execute() {
    vm.refresh()
  }
}
