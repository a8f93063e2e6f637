package io.github.cydaro.homebase.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.backup.BackupRepository
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.net.ApiException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** ViewModel for Settings. */
class SettingsViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val families: FamilyRepository,
    private val backups: BackupRepository,
) : ViewModel() {

    /** The family shown in the snapshot card; null means "not in one". */
    val family: StateFlow<Family?> = families.family

    /**
     * Seeded from the current snapshot so the first frame has role controls before the collector
     * runs.
     */
    private val _state = MutableStateFlow(
        SettingsUiState(canLeave = canLeave(), familyEnd = FamilyEnd.of(families.family.value)),
    )
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    init {
        // Refresh the role-dependent controls whenever the family snapshot changes,
        // and load the backup marker once, keeping it only when one exists.
        viewModelScope.launch {
            families.family.collect { f ->
                _state.update { it.copy(canLeave = canLeave(), familyEnd = FamilyEnd.of(f)) }
            }
        }
        viewModelScope.launch {
            // A null result leaves backup unset rather than clearing it.
            backups.latest()?.let { status -> _state.update { it.copy(backup = status) } }
        }
    }

    /** Sign out. */
    fun signOut() {
        viewModelScope.launch { auth.signOut() }
    }

    /** Leave the family; on success the state is marked as left. */
    fun leaveFamily() = run { families.leave().onSuccess { _state.update { s -> s.copy(left = true) } } }

    /** Delete the account. */
    fun deleteAccount() = run { auth.deleteAccount() }

    /**
     * Reset failed too, so a later success note isn't styled as an error.
     */
    fun dismissMessage() = _state.update { it.copy(message = null, failed = false) }

    /**
     * A Child cannot leave a family; everyone else can. Unknown yet — the snapshot
     * hasn't landed — defaults to false, so the control stays hidden.
     */
    private fun canLeave(): Boolean {
        // No family snapshot yet means false.
        val role = families.family.value?.myRole ?: return false
        return role != MemberRole.Child
    }

    /** Run one account action with a shared busy flag; API errors become the message. */
    private fun run(action: suspend () -> Result<Unit>) {
        // A second tap while an action is in flight is dropped, not queued.
        if (_state.value.working) return
        // Clear any earlier note so a stale message isn't shown during the new action.
        _state.update { it.copy(working = true, message = null, failed = false) }
        viewModelScope.launch {
            val error = action().exceptionOrNull()
            val apiFailure = error as? ApiException
            // Runs whether the action succeeded or failed, so the busy flag is always released.
            _state.update {
                it.copy(
                    working = false,
                    message = apiFailure?.message,
                    failed = error != null,
                )
            }
        }
    }
}
