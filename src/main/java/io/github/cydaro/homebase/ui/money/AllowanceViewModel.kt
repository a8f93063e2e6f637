/*
 * Builds the screen state for one allowance by combining the route's month from the money
 * repository, the family and all places into one StateFlow. It also forwards refresh, shop tagging
 * and spend deletion to the money repository, each launched on the view model scope. The state is
 * recomputed whenever any of the three sources emits. It starts as an empty AllowanceUiState, and
 * sharing stops five seconds after the last subscriber leaves.
 */
package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.ui.nav.AllowanceRoute
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * One allowance — its line for the month, its top-ups, and the shops it is for.
 */
@HiltViewModel
class AllowanceViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val money: MoneyRepository,
    families: FamilyRepository,
    places: PlacesRepository,
) : ViewModel() {

    /**
     * The route's month decides which month both state and refresh work on.
     */
    private val route = handle.toRoute<AllowanceRoute>()
    val allowanceId = route.id

    /**
     * A null month leaves line null and every month-derived list empty; spends with a parentId are
     * left out, so only top-level spends are listed.
     */
    val state: StateFlow<AllowanceUiState> = combine(
        money.month(route.month),
        families.family,
        places.places,
    ) { month, family, allPlaces ->
        val tagged = month?.places.orEmpty()
            .filter { it.allowanceId == allowanceId }
            .map { it.placeId }
            .toSet()
        // Lines come before overdue entries, so firstOrNull prefers a match among the month's
        // lines.
        val candidates = (month?.lines.orEmpty() + month?.overdue.orEmpty())
        AllowanceUiState(
            line = candidates.firstOrNull { it.commitmentId == allowanceId && it.kind == "allowance" },
            spends = month?.spends.orEmpty()
                .filter { it.allowanceId == allowanceId && it.parentId == null },
            members = family?.members.orEmpty(),
            shops = allPlaces.filter { it.kind == PlaceKind.Shop },
            linked = allPlaces.filter { it.id in tagged },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AllowanceUiState())

    /** Reloads the route's month. */
    fun refresh() = viewModelScope.launch { money.refresh(route.month) }

    /** Tag a shop to this allowance, or untag it with null. */
    fun link(placeId: Long, allowanceId: Long?) = viewModelScope.launch {
        // The allowanceId parameter shadows the field, so the caller picks the target allowance,
        // which need not be this one.
        money.linkPlace(placeId, allowanceId)
    }

    /** Deletes a spend. */
    fun delete(s: Spend) = viewModelScope.launch { money.deleteSpend(s.id) }
}
