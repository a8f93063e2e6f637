/*
 * Backs the Today screen with state flows for member locations, the family, sharing settings and a
 * lost-family flag. Construction triggers one refresh, then another for each value emitted by the
 * family-change events. Each refresh launches two independent coroutines, so the location and
 * family reloads neither wait for nor cancel each other.
 */
package io.github.cydaro.homebase.ui.today

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyEvents
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.net.ApiException
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class TodayViewModel @Inject constructor(
    private val families: FamilyRepository,
    events: FamilyEvents,
    sharing: SharingSettings,
    private val positions: LocationsRepository,
) : ViewModel() {

    val locations: StateFlow<Map<Long, MemberLocation>> = positions.locations
    val family: StateFlow<Family?> = families.family

    /**
     * Eagerly starts collecting when the view model is built, so the value is false only until the
     * setting first emits.
     */
    val sharingEnabled = sharing.enabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Null until the stored onboarding flag has been read. */
    val onboardingDone = sharing.onboardingDone.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Set to true when a family refresh fails with reason no_family; nothing here sets it back to
     * false.
     */
    private val _lostFamily = MutableStateFlow(false)
    val lostFamily = _lostFamily.asStateFlow()

    init {
        refresh()
        // Refresh whenever another screen reports a family change.
        viewModelScope.launch { events.changes.collect { refresh() } }
    }

    fun refresh() {
        // Positions and the family are refreshed independently.
        viewModelScope.launch { positions.refresh() }
        viewModelScope.launch {
            // Only the no_family API failure is acted on; any other failure is dropped here.
            families.refresh().onFailure { e ->
                if (e is ApiException && e.reason == "no_family") _lostFamily.value = true
            }
        }
    }

    fun addKid(name: String, birthday: LocalDate?) {
        viewModelScope.launch { families.addProfile(name, birthday) }
    }
}
