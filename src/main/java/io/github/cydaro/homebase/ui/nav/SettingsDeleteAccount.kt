package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SettingsViewModel

/** Requests account deletion via the settings view-model. */
internal class SettingsDeleteAccount(private val viewModel: SettingsViewModel) : () -> Unit {
  /**
   * Nothing asks for confirmation here, so every call goes straight to deleteAccount.
   */
  override fun invoke() = viewModel.deleteAccount()
}
