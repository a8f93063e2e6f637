/*
 * Turns FamilyManageViewModel.dismissMessage into a no-argument callback that forwards each call
 * to it.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel

internal class DismissMessage(private val receiver: FamilyManageViewModel) : () -> Unit {
    override fun invoke() = receiver.dismissMessage()
}
