package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.family.FamilySetupViewModel

/** Forwards the entered name to the setup view-model. */
internal class FamilySetupCreate(private val viewModel: FamilySetupViewModel) : (String) -> Unit {
  /**
   * The name is forwarded as entered, with no trimming or empty check here.
   */
  override fun invoke(name: String) = viewModel.create(name)
}
