/*
 * Joins the family roster with the location cache into map rows, dropping Profile members and
 * giving each remaining member a status. Rows recompute whenever either source emits. Boost
 * requests go out on creation, on each non-null selection and on a timer driven by the caller, and
 * their failures never reach the UI.
 */
package io.github.cydaro.homebase.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.location.LocationApi
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.location.MemberLocation
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Map screen logic: the family roster (without profiles) joined with the latest cached
 * location per member.
 */
class MapViewModel @Inject constructor(
    families: FamilyRepository,
    private val locations: LocationsRepository,
    private val api: LocationApi,
) : ViewModel() {

    /**
     * Collection starts at construction, but combine waits until both flows have emitted, so rows
     * stays empty until then; a null family also yields no rows.
     */
    val rows: StateFlow<List<MemberMapRow>> =
        combine(families.family, locations.locations) { family, cache ->
            val members = family?.members ?: emptyList()
            members
                .filter { it.kind != MemberKind.Profile }
                .map { row(it, cache[it.id]) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _selected = MutableStateFlow<Long?>(null)
    val selected: StateFlow<Long?> = _selected.asStateFlow()

    /**
     * Refresh finishes before the first boost because both run in order within one coroutine.
     */
    init {
        // One poll on arrival, then a boost.
        viewModelScope.launch {
            locations.refresh()
            boost()
        }
    }

    /** Selecting a member sends a boost request. */
    fun select(memberId: Long?) {
        _selected.value = memberId
        // Clearing the selection with null sends nothing; each non-null call launches its own
        // boost.
        if (memberId != null) viewModelScope.launch { boost() }
    }

    /** Call from a visible-screen effect: boosts every [everyMs], [times] times. */
    suspend fun pingWhileVisible(times: Int = Int.MAX_VALUE, everyMs: Long = PING_EVERY_MS) {
        // The delay comes first, so the first boost is sent everyMs after the call; with the
        // default times, only cancelling the calling coroutine ends the loop.
        repeat(times) {
            delay(everyMs)
            boost()
        }
    }

    private suspend fun boost() {
        // Best effort: failures are ignored.
        runCatching { api.boost() }
    }

    /**
     * Checks run in order, so a member-level pause beats anything in the cache; a cached location
     * with paused true reads Paused even when sharing is true.
     */
    private fun row(member: Member, location: io.github.cydaro.homebase.data.location.MemberLocation?) =
        MemberMapRow(
            member = member,
            location = location,
            status =
                when {
                    member.kind == MemberKind.Profile -> MemberStatus.NoPhone
                    member.sharingPaused -> MemberStatus.Paused
                    location == null -> MemberStatus.NotSharing
                    location.paused -> MemberStatus.Paused
                    !location.sharing -> MemberStatus.NotSharing
                    else -> MemberStatus.Sharing
                },
        )

    companion object {
        const val PING_EVERY_MS = 60_000L
    }
}
