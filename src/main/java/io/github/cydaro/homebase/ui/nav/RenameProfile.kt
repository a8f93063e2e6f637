/*
 * Callback that passes each new name straight to FamilyManageViewModel.rename when invoked.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel

internal class RenameProfile(private val receiver: FamilyManageViewModel) : (String) -> Unit {
    override fun invoke(name: String) = receiver.rename(name)
}
