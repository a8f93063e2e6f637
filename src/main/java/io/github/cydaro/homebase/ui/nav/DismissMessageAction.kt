/*
 * Wraps SettingsViewModel's dismissMessage in a no-argument callback that can be handed to UI
 * code.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SettingsViewModel

internal class DismissMessageAction(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMessage()
    }
}
