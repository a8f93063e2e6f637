package io.github.cydaro.homebase.ui.plan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.plan.ListSummary
import java.time.Duration
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the Lists side of the Plan tab. Reads the cached family + lists,
 * maps the ids to display (names + live presence), and exposes the
 * refresh/kick and offline-sheet plumbing.
 */
class PlanViewModel @Inject constructor(
    private val lists: ListRepository,
    private val families: FamilyRepository,
    private val outbox: ListOutbox,
) : ViewModel() {

    /** The ticker re-evaluates the "live" window every 30s. */
    private val ticker: Flow<Instant> = flow {
        // This never ends on its own and stops only when collection is cancelled, at the delay.
        while (true) {
            emit(Instant.now())
            delay(30_000)
        }
    }

    /**
     * Until all three flows have emitted once, the empty ListsUiState() stands.
     * WhileSubscribed(5_000) keeps the ticker and repositories running for 5s after the last
     * collector leaves.
     */
    val state: StateFlow<ListsUiState> = combine(
        lists.lists,
        families.family,
        ticker,
    ) { households, family, now ->
        ListsUiState(households.map { card(it, family, now) })
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ListsUiState())

    /** Set when a create failed for lack of connectivity; drives the offline sheet. */
    private val _offline = MutableStateFlow(false)
    val offline: StateFlow<Boolean> = _offline.asStateFlow()

    /** True while creating a list. */
    private val _making = MutableStateFlow(false)
    val making: StateFlow<Boolean> = _making.asStateFlow()

    /** Fetch the freshest lists and flush any pending edits. */
    fun refresh() {
        viewModelScope.launch { lists.refresh() }
        // The outbox kick runs at once, without waiting for the refresh to finish.
        outbox.kick()
    }

    /**
     * Create a list. An [ListRepository.Offline] failure raises the offline
     * flag; any other failure clears it. On success hands back the new list's
     * id.
     */
    fun create(name: String, emoji: String?, onMade: (listId: Long) -> Unit) {
        // A second call during a create is dropped, and its onMade never runs.
        if (_making.value) return // one create at a time
        _making.value = true
        viewModelScope.launch {
            lists.createList(name, emoji)
                .onSuccess {
                    _offline.value = false
                    onMade(it)
                }
                .onFailure { _offline.value = it is ListRepository.Offline }
            // This resets after either outcome, but only after onMade has run.
            _making.value = false
        }
    }

    fun sheetClosed() { _offline.value = false }

    companion object {
        /** How long after a member's last activity they still show as active. */
        val LIVE_FOR: Duration = Duration.ofMinutes(2)

        /** First word of a display name. */
        fun firstName(name: String): String = name.trim().substringBefore(' ')

        /**
         * Names, not ids. Another member shows as active only within
         * [LIVE_FOR] of their last activity.
         */
        fun card(row: ListSummary, family: Family?, now: Instant): ListCard {
            // With a null family the map is empty, so shoppingBy is null and forNames is empty.
            val members = family?.members.orEmpty().associateBy { it.id }
            val active = row.activeAt
            val shoppingBy = row.activeMemberId
                ?.let { members[it] }
                ?.takeIf { !it.isMe && active != null && Duration.between(active, now) < LIVE_FOR }
                ?.let { firstName(it.displayName) }
            return ListCard(
                id = row.id,
                name = row.name,
                emoji = row.emoji,
                left = row.left,
                done = row.done,
                liveName = shoppingBy,
                forNames = row.forMemberIds.mapNotNull { id -> members[id]?.displayName?.let { firstName(it) } },
                nextDue = row.nextDue,
            )
        }
    }
}
