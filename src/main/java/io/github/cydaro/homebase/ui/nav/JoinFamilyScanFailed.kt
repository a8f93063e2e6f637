package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel

/** Forwards a failed scan to the join view-model. */
internal class JoinFamilyScanFailed(
  private val viewModel: JoinFamilyViewModel,
) : () -> Unit {
  /**
   * The expression body compiles only while onScanFailed returns Unit, as the override requires.
   */
  override fun invoke() = viewModel.onScanFailed()
}
