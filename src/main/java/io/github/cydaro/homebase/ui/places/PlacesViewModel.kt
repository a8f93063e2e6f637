/*
 * Builds the Places screen state from the places, family and live-location flows. Any new emission
 * from one of them rebuilds every row, the edit permission and the user's own coordinates.
 * Collection keeps running for five seconds after the last subscriber leaves, and one refresh is
 * launched when the view model is created.
 */
package io.github.cydaro.homebase.ui.places

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Combines places, the family and live member locations into the Places screen state.
 */
class PlacesViewModel @Inject constructor(
    private val places: PlacesRepository,
    families: FamilyRepository,
    positions: LocationsRepository,
) : ViewModel() {

    /**
     * combine emits only after all three flows have emitted once, so until then the state stays
     * the default PlacesUiState().
     */
    val state = combine(places.places, families.family, positions.locations) { spots, family, live ->
        val members = family?.members.orEmpty()
        val me = family?.members?.firstOrNull { it.isMe }
        // This is null when there is no family, no member is marked isMe, or the live map has no
        // entry for that id; myLat and myLng are then null too.
        val myPos = me?.let { live[it.id] }
        // canEdit is true only for Admin or Adult; with a null family it is false.
        PlacesUiState(
            rows = spots.map { PlaceRow(it, PlacePresence.membersAt(it, members, live)) },
            canEdit = family?.myRole == MemberRole.Admin || family?.myRole == MemberRole.Adult,
            myLat = myPos?.lat,
            myLng = myPos?.lng,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PlacesUiState())

    init {
        // Refresh places when the screen opens; the flow re-emits when fresh data lands.
        viewModelScope.launch { places.refresh() }
    }
}
