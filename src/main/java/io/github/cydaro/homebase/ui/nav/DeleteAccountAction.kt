/*
 * Wraps SettingsViewModel's deleteAccount in a no-argument callback for UI code.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SettingsViewModel

internal class DeleteAccountAction(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteAccount()
    }
}
