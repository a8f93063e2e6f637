/*
 * Builds the screen state for one money pot by combining the current month's money data, the
 * family members, the pot's move history and a status pair into a single StateFlow. The pot id
 * comes from the navigation route, and the month is fixed when the view model is created.
 * refresh() and move() load data in viewModelScope, and their results reach the state through the
 * repository flows or the history and status flows.
 */
package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.PotMoveDto
import io.github.cydaro.homebase.data.money.PotMoveInput
import io.github.cydaro.homebase.ui.nav.PotRoute
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PotViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val money: MoneyRepository,
    families: FamilyRepository,
) : ViewModel() {

    /**
     * The same id is matched against a pot's commitmentId, a commitment's id and each borrow's
     * commitmentId.
     */
    val potId = handle.toRoute<PotRoute>().id
    private val history = MutableStateFlow<List<PotMoveDto>>(emptyList())
    /**
     * The first value is the error text to show, and the second is the busy flag.
     */
    private val status = MutableStateFlow<Pair<String?, Boolean>>(null to false)

    /**
     * take(7) keeps the yyyy-MM part of the ISO date, so the month follows Kuala Lumpur time
     * rather than the device's zone.
     */
    private val period: String =
        LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).toString().take(7)

    /**
     * Upstream stays active for 5 s after the last collector leaves. If the month data is null,
     * the pot and commitment are null and the borrow list is empty.
     */
    val state: StateFlow<PotUiState> = combine(
        money.month(period),
        families.family,
        history,
        status,
    ) { data, family, hist, st ->
        val pot = data?.pots?.firstOrNull { it.commitmentId == potId }
        val commitment = data?.commitments?.firstOrNull { it.id == potId }
        PotUiState(
            pot,
            commitment,
            data?.borrows?.filter { it.commitmentId == potId } ?: emptyList(),
            hist,
            family?.members ?: emptyList(),
            st.first,
            st.second,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        PotUiState(),
    )

    /**
     * If loading the history fails, the previous list stays in place.
     */
    fun refresh() = viewModelScope.launch {
        money.refresh(period)
        money.potHistory(potId).onSuccess { history.value = it }
    }

    /** Record a move; [done] runs on success. */
    fun move(input: PotMoveInput, done: () -> Unit) {
        // Busy is set before launching, so the UI sees it before the request starts.
        status.value = null to true
        viewModelScope.launch {
            money.potMove(potId, input)
                .onSuccess {
                    status.value = null to false
                    // done() runs before the history reload, so it does not wait for that request.
                    done()
                    // Refresh history so the new move appears.
                    money.potHistory(potId).onSuccess { history.value = it }
                }
                .onFailure { e ->
                    status.value = when (e) {
                        is MoneyRepository.Offline -> "offline"
                        else -> e.message
                    } to false
                }
        }
    }

    /**
     * Also clears the busy flag.
     */
    fun clearError() { status.value = null to false }
}
