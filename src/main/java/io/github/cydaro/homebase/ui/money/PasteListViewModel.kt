/*
 * Drives the paste-a-list import screen by exposing two flows, one for the screen state and one
 * for family members, both starting with empty lists. On creation it collects the money month for
 * period() and keeps its set-aside commitments as pot choices in the state. save marks the state
 * as saving, hands the lines and picks to the money repository, and then records either done or an
 * error message.
 */
package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.LinePick
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.PastedLine
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Paste-a-list import: saves the pasted lines with their picks through the money repository. */
@HiltViewModel
class PasteListViewModel @Inject constructor(
    private val money: MoneyRepository,
    families: FamilyRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(PasteUiState())
    val state: StateFlow<PasteUiState> = _state.asStateFlow()

    /**
     * A null family yields an empty member list, and eager sharing starts collection at once.
     */
    val members: StateFlow<List<Member>> = families.family
        .map { it?.members ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch {
            // This collects for the view model's whole life, so pots refresh on every month
            // emission; a null month gives no pots.
            money.month(period()).collect { month ->
                val pots = month?.commitments.orEmpty()
                    .filter { it.kind == "set_aside" }
                    .map { PotChoice(it.id, it.name) }
                // Only set_aside commitments become pots, and copy leaves saving, error and done
                // as they were.
                _state.value = _state.value.copy(pots = pots)
            }
        }
    }

    fun save(lines: List<PastedLine>, picks: Map<Int, LinePick>) {
        // This is set before launching, so the UI sees saving at once and any earlier error is
        // cleared.
        _state.value = _state.value.copy(saving = true, error = null)
        viewModelScope.launch {
            money.importLines(lines, picks).fold(
                onSuccess = { _state.value = _state.value.copy(saving = false, done = true) },
                onFailure = { _state.value = _state.value.copy(saving = false, error = it.say()) },
            )
        }
    }
}
