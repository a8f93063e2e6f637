/*
 * Calls InviteViewModel.loadActive from a suspending invoke that shares the CoroutineScope
 * signature of ShowRequestedDay and StartEventEditor.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.InviteViewModel
import kotlinx.coroutines.CoroutineScope

internal class LoadActiveInvites(private val invitesVm: InviteViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        invitesVm.loadActive()
    }
}
