package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SettingsViewModel

/** Signs out via the settings view-model. */
internal class SettingsSignOut(private val viewModel: SettingsViewModel) : () -> Unit {
  /**
   * The expression body ties this override to signOut returning Unit.
   */
  override fun invoke() = viewModel.signOut()
}
