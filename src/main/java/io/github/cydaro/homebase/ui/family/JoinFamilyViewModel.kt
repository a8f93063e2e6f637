/*
 * Drives the join-a-family screen. Invite codes that are typed, scanned or left pending are
 * normalized and shown formatted, and once a code has eight characters it goes to the repository
 * for a preview; join() then accepts it. Every result lands in one StateFlow of JoinFamilyUiState,
 * which carries a working flag and a string resource id for errors. Each new code cancels the
 * earlier preview job, so a late preview reply can't replace the one for a newer code.
 */
package io.github.cydaro.homebase.ui.family

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.invite.InviteCode
import io.github.cydaro.homebase.data.invite.InviteError
import io.github.cydaro.homebase.data.invite.InviteException
import io.github.cydaro.homebase.data.invite.InviteRepository
import io.github.cydaro.homebase.data.invite.PendingInvite
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class JoinFamilyViewModel @Inject constructor(
    private val invites: InviteRepository,
    pending: PendingInvite,
) : ViewModel() {

    private val _state = MutableStateFlow(JoinFamilyUiState())
    val state: StateFlow<JoinFamilyUiState> = _state.asStateFlow()

    private var previewJob: Job? = null

    init {
        // A code left pending before this screen opened goes through the normal path.
        pending.take()?.let { onCodeChange(it) }
    }

    fun onCodeChange(input: String) {
        val code = InviteCode.normalize(input)
        // Building a fresh state instead of copying drops any earlier preview or message, so an
        // edited code never shows the last family's preview.
        _state.value = JoinFamilyUiState(code = InviteCode.format(code))
        previewJob?.cancel()
        if (code.length != 8) return // not complete; don't bother the server

        previewJob = viewModelScope.launch {
            _state.update { it.copy(working = true) }
            invites.preview(code)
                .onSuccess { preview -> _state.update { it.copy(working = false, preview = preview) } }
                .onFailure { e -> _state.update { it.copy(working = false, messageRes = messageFor(e)) } }
        }
    }

    /**
     * A null code gets the not-an-invite message, which differs from the failed-scan message that
     * onScanFailed sets.
     */
    fun onScanned(code: String?) {
        if (code != null) {
            onCodeChange(code)
        } else {
            _state.update { it.copy(messageRes = R.string.join_scan_not_invite) }
        }
    }

    fun onScanFailed() {
        _state.update { it.copy(messageRes = R.string.join_scan_failed) }
    }

    fun join() {
        val code = InviteCode.normalize(_state.value.code)
        // The preview also sets working, so taps are ignored while a preview or an earlier accept
        // is still in flight.
        if (code.length != 8 || _state.value.working) return

        viewModelScope.launch {
            _state.update { it.copy(working = true, messageRes = null) }
            invites.accept(code)
                .onSuccess { _state.update { it.copy(working = false, joined = true) } }
                .onFailure { e -> _state.update { it.copy(working = false, messageRes = messageFor(e)) } }
        }
    }

    /**
     * Failures that aren't InviteException give a null error and fall to the generic message, as
     * do any InviteError values not listed.
     */
    private fun messageFor(e: Throwable): Int = when ((e as? InviteException)?.error) {
        InviteError.Invalid -> R.string.invite_invalid
        InviteError.AlreadyInFamily -> R.string.invite_already_in_family
        InviteError.TooManyTries -> R.string.invite_too_many
        InviteError.Network -> R.string.error_network
        else -> R.string.invite_failed
    }
}
