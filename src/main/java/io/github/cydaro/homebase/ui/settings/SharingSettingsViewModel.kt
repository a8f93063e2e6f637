package io.github.cydaro.homebase.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.location.SharingSettings
import java.time.Duration
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Backs the "my sharing" Settings slice: shows whether this device shares its location, the last
 * successful share, and exposes turn-on / pause / resume actions.
 */
class SharingSettingsViewModel @Inject constructor(
    private val controller: SharingController,
    settings: SharingSettings,
    private val families: FamilyRepository,
) : ViewModel() {
    /**
     * Eagerly starts collecting at creation so turnOn can read current values synchronously.
     */
    val enabled: StateFlow<Boolean> = settings.enabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val paused: StateFlow<Boolean> = settings.paused.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val lastSentAt: StateFlow<Long?> = settings.lastSentAt.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val pausedUntil: StateFlow<Long?> = settings.pausedUntil.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed.asStateFlow()

    /** Resumes a paused share, or turns sharing on, as a child share when this device's role is Child. */
    fun turnOn() {
        viewModelScope.launch {
            // The paused flag reads its initial false until settings emit, so an early tap enables
            // instead of resuming. A null family or role shares as non-child.
            val result = if (paused.value) controller.resume() else controller.enable(families.family.value?.myRole == MemberRole.Child)
            // Each attempt overwrites the flag, so a later success clears an earlier failure.
            _failed.value = result.isFailure
        }
    }

    /** Pauses sharing for [duration], or indefinitely when null. */
    fun pause(duration: Duration?) {
        viewModelScope.launch {
            // Wall-clock epoch millis, so a one-hour pause gives now + 3_600_000. A null duration
            // passes null, meaning no end time.
            val until = duration?.let { System.currentTimeMillis() + it.toMillis() }
            _failed.value = controller.pause(until).isFailure
        }
    }

    fun dismissFailure() {
        _failed.value = false
    }
}
