package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel

/** Builds the Settings screen's "dismiss family message" callback. */
internal class DismissFamilyMessageAction(private val viewModel: FamilyManageViewModel) : () -> Unit {
    /**
     * Forwards directly, without checking whether a message is currently showing.
     */
    override fun invoke() = viewModel.dismissMessage()
}
