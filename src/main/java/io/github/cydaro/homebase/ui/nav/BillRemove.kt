/*
 * Lets the view-model's remove be handed around as a (String) -> Unit callback.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.BillViewModel

/** Removes an entry by id. */
internal class BillRemove(private val viewModel: BillViewModel) : (String) -> Unit {
  override fun invoke(id: String) {
    viewModel.remove(id)
  }
}
