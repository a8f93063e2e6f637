/*
 * Exposes invite state as a read-only StateFlow, changed only by atomic copy updates driven by
 * repository results. Creation flags progress and failure; listing and revoking alter only the
 * active list and ignore failures.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.invite.Invitation
import io.github.cydaro.homebase.data.invite.InviteCode
import io.github.cydaro.homebase.data.invite.InviteRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InviteViewModel @Inject constructor(
    private val invites: InviteRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(InviteUiState())
    val state: StateFlow<InviteUiState> = _state.asStateFlow()

    fun create(role: MemberRole, memberId: Long?) {
        // Set before launching so progress shows immediately and any earlier failure is cleared.
        _state.update { it.copy(working = true, failed = false) }
        viewModelScope.launch {
            invites.create(role, memberId)
                .onSuccess { invitation ->
                    _state.update { it.copy(created = CreatedInvite(invitation), working = false) }
                }
                .onFailure { _state.update { it.copy(working = false, failed = true) } }
        }
    }

    fun loadActive() {
        viewModelScope.launch {
            invites.list().onSuccess { list ->
                _state.update { it.copy(active = list) }
            }
        }
    }

    fun revoke(id: Long) {
        viewModelScope.launch {
            invites.revoke(id).onSuccess {
                // Drops the revoked entry locally rather than reloading; an unmatched id leaves
                // the list unchanged.
                _state.update { s -> s.copy(active = s.active.filter { it.id != id }) }
            }
        }
    }

    /** Shareable invite message (plain text) for the just-created [invitation]. */
    fun shareText(template: String, invitation: Invitation? = _state.value.created?.invitation): String {
        // Without a created or passed invitation, returns an empty string.
        val i = invitation ?: return ""
        // Template arguments are positional: URL first, then the formatted code.
        return template.format(i.url, InviteCode.format(i.code))
    }
}
