package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.SettingsViewModel

/** Builds the Settings screen's sign-out callback. */
internal class SignOutAction(private val viewModel: SettingsViewModel) : () -> Unit {
    /**
     * Forwards straight to signOut with no confirmation step in between.
     */
    override fun invoke() = viewModel.signOut()
}
