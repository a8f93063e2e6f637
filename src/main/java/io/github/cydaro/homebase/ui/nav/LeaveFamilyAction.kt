/*
 * Wraps SettingsViewModel's leaveFamily in a no-argument callback for UI code.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SettingsViewModel

internal class LeaveFamilyAction(
    private val viewModel: SettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.leaveFamily()
    }
}
