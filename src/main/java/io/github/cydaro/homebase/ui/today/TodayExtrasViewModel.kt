package io.github.cydaro.homebase.ui.today

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.places.ActivityItem
import io.github.cydaro.homebase.data.places.ActivityRepository
import io.github.cydaro.homebase.data.places.CheckInRepository
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.sos.ActiveSos
import io.github.cydaro.homebase.data.sos.SosRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Backs the extras of the Today screen: the group [activity] feed, active SOS alerts, the home
 * place and the one-tap [checkIn] that uses a fresh location fix.
 */
class TodayExtrasViewModel @Inject constructor(
    private val activityRepo: ActivityRepository,
    places: PlacesRepository,
    private val checkIns: CheckInRepository,
    private val fix: FreshFix,
    private val sosRepo: SosRepository,
) : ViewModel() {

    /** Active, unresolved group SOS alerts for the Today banners. */
    val soses: StateFlow<List<ActiveSos>> = sosRepo.active

    val activity: StateFlow<List<ActivityItem>> = activityRepo.items

    // The default home place, falling back to any home place.
    val home: StateFlow<Place?> = places.places
        .map { list ->
            list.firstOrNull { it.kind == PlaceKind.Home && it.isDefault }
                ?: list.firstOrNull { it.kind == PlaceKind.Home }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _checkIn = MutableStateFlow<CheckInStatus>(CheckInStatus.Idle)
    val checkIn: StateFlow<CheckInStatus> = _checkIn.asStateFlow()

    /** Resolves the SOS with [id]. [onFailed] runs if the resolve fails. */
    fun resolveSos(id: Long, onFailed: () -> Unit = {}) {
        viewModelScope.launch {
            if (sosRepo.resolve(id).isFailure) onFailed()
        }
    }

    fun refresh() {
        // These are separate launches, so a slow activity refresh never delays the SOS refresh.
        viewModelScope.launch { activityRepo.refresh() }
        viewModelScope.launch { runCatching { sosRepo.refresh() } } // a failed SOS refresh is ignored
    }

    /** Gets the freshest fix then checks in with it. No-op while a check-in is already in flight. */
    fun checkIn() {
        // Only Working blocks a new check-in. Done and Failed both allow a retry, since the status
        // never returns to Idle.
        if (_checkIn.value == CheckInStatus.Working) return
        // Set before launching, so a repeat tap made before the coroutine starts still sees
        // Working and is dropped.
        _checkIn.value = CheckInStatus.Working
        viewModelScope.launch {
            val current = fix()
            // With no fix, the status ends at Failed instead of staying Working, which would block
            // every later check-in.
            if (current == null) {
                _checkIn.value = CheckInStatus.Failed
                return@launch
            }
            // The activity feed is told of the change before Done is published, so the feed can
            // refresh along with the result.
            _checkIn.value = checkIns.checkIn(current.lat, current.lng, current.accuracy)
                .fold(
                    onSuccess = {
                        activityRepo.changed()
                        CheckInStatus.Done(it)
                    },
                    onFailure = { CheckInStatus.Failed },
                )
        }
    }
}
