package io.github.cydaro.homebase.ui.sos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.sos.EndReason
import io.github.cydaro.homebase.data.sos.RaiseResult
import io.github.cydaro.homebase.data.sos.SosRepository
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

/**
 * Backs the SOS screen.
 */
class SosViewModel @Inject constructor(
    private val repo: SosRepository,
    private val fix: FreshFix,
    settings: SharingSettings,
) : ViewModel() {

    private val _state = MutableStateFlow(SosUiState())
    val state: StateFlow<SosUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Survives across emissions so the idle branch can tell an alert this device saw end
            // from one it never knew about.
            var lastId: Long? = null
            combine(settings.sosSince, settings.activeSosId) { since, active -> since to active }
                .collect { (since, active) ->
                    // The alert went away while this device still knew an active id.
                    val endedElsewhere = since == null && lastId != null
                    // Remember the last active id; forget it once no alert is running.
                    if (active != null) {
                        lastId = active
                    } else if (since == null) {
                        lastId = null
                    }
                    _state.update {
                        if (since == null) {
                            // No alert running: reset to the idle state.
                            it.copy(active = false, sent = false, startedAt = null, ended = it.ended || endedElsewhere)
                        } else {
                            // With a start time but no id yet, the alert counts as sent but not
                            // active; while raise() is in flight it stays unsent and that call
                            // sets the flag.
                            it.copy(
                                active = active != null,
                                sent = active == null && !it.sending,
                                startedAt = since,
                            )
                        }
                    }
                }
        }
    }

    /**
     * Raise the alert. Ignored while one is being sent or is already running.
     */
    fun raise() {
        // A non-null startedAt means the settings already hold an alert, so a repeat tap cannot
        // raise a second one.
        if (_state.value.sending || _state.value.startedAt != null) return
        // Clears the outcome of an earlier attempt so it is not shown for this one.
        _state.update { it.copy(sending = true, ended = false, refused = false) }
        viewModelScope.launch {
            // Spend at most [STABLE_FIX_MS] locating before raising; the alert
            // goes out with whatever we have.
            val stable = withTimeoutOrNull(STABLE_FIX_MS) { runCatching { fix() }.getOrNull() }
            // [stable] being null means either the budget lapsed or the lookup
            // threw; both just mean raising without a position.
            val result = repo.raise(stable)
            _state.update {
                it.copy(
                    sending = false,
                    sent = !it.sent && result != RaiseResult.Refused,
                    refused = result == RaiseResult.Refused,
                )
            }
        }
    }

    /** End the active alert from this device. */
    fun end(reason: EndReason) {
        // Clears an earlier failure so a retry starts clean; ending stays true until the
        // repository call settles either way.
        _state.update { it.copy(ending = true, endFailed = false) }
        viewModelScope.launch {
            repo.end(reason)
                .onSuccess { _state.update { it.copy(ending = false, ended = true) } }
                .onFailure { _state.update { it.copy(ending = false, endFailed = true) } }
        }
    }

    private companion object {
        // How long to wait for a fresh position before raising the alert.
        const val STABLE_FIX_MS = 5_000L
    }
}
