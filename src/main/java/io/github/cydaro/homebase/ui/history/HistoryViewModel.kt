package io.github.cydaro.homebase.ui.history

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.places.HistoryRepository
import java.time.Clock
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the History screen: loads one day's history at a time. The date
 * picker allows today and the last [KEEP_DAYS] days.
 */
@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val repo: HistoryRepository,
    savedStateHandle: SavedStateHandle,
    private val clock: Clock,
) : ViewModel() {

    /**
     * The screen needs a memberId argument; checkNotNull throws when it is absent.
     */
    private val _state = MutableStateFlow(
        HistoryState(
            memberId = checkNotNull(savedStateHandle.get<Long>("memberId")),
            day = LocalDate.now(clock),
        )
    )
    val state: StateFlow<HistoryState> = _state.asStateFlow()

    private var loading: Job? = null

    init { load(today()) }

    private fun today(): LocalDate = LocalDate.now(clock)

    /** Selects a day to load. Guard before mutating state; ignored out of range. */
    fun pick(day: LocalDate) {
        // An out-of-range day returns before any state change, so the shown day and data stay as
        // they were.
        if (!canPick(day)) return
        load(day)
    }

    /** True when [day] is today or within [KEEP_DAYS] back. */
    fun canPick(day: LocalDate): Boolean {
        // Both ends are inclusive. With KEEP_DAYS = 30, today plus 30 earlier days are pickable,
        // 31 in all.
        return !day.isAfter(today()) && !day.isBefore(today().minusDays(KEEP_DAYS))
    }

    private fun load(day: LocalDate) {
        // Mark the new day as loading, then replace any fetch still in flight.
        _state.update { it.copy(day = day, loading = true, failed = false) }
        // Cancelling the earlier fetch stops a slow response for the previous day from overwriting
        // this day's results.
        loading?.cancel()
        loading = viewModelScope.launch {
            // The clock's zone sets where this day starts and ends.
            val zone = clock.zone
            repo.day(_state.value.memberId, day, zone)
                .onSuccess { h ->
                    _state.update {
                        it.copy(points = h.points, events = h.events, shops = h.shops, loading = false)
                    }
                }
                .onFailure {
                    _state.update {
                        // Clearing the lists keeps the previous day's data from showing under the
                        // new date.
                        it.copy(points = emptyList(), events = emptyList(), shops = emptyList(), loading = false, failed = true)
                    }
                }
        }
    }

    companion object {
        /** How many days back the date picker reaches. */
        const val KEEP_DAYS = 30L
    }
}
