package io.github.cydaro.homebase.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.places.AlertPref
import io.github.cydaro.homebase.data.places.AlertPrefsRepository
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlacesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Drives the arrive/leave alerts settings: the member × place grid.
 *  Toggles apply optimistically and roll back when the save fails. */
class AlertPrefsViewModel @Inject constructor(
    private val repo: AlertPrefsRepository,
    private val families: FamilyRepository,
    private val places: PlacesRepository,
) : ViewModel() {

    private var prefs: List<AlertPref> = emptyList()

    /** One row per watched member, with a cell per place. */
    private val _rows = MutableStateFlow<List<MemberPrefs>>(emptyList())
    val rows: StateFlow<List<MemberPrefs>> = _rows.asStateFlow()

    /** True after a save fails; cleared by [dismissFailure]. */
    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed.asStateFlow()

    private val _load = MutableStateFlow(AlertsLoad.Loading)
    val load: StateFlow<AlertsLoad> = _load.asStateFlow()

    fun reload() {
        _load.value = AlertsLoad.Loading
        viewModelScope.launch {
            // A failed load leaves the previous prefs and rows in place.
            repo.load().fold(
                onSuccess = { prefs = it; rebuild(); _load.value = AlertsLoad.Loaded },
                onFailure = { _load.value = AlertsLoad.Failed },
            )
        }
    }

    init {
        reload()
    }

    /** Optimistic set: flip the local row immediately, persist; revert on
     *  failure. */
    fun set(pref: AlertPref) {
        // At most one pref per member and place; a null placeId is the member's default.
        val sameCell = { it: AlertPref -> it.watchedId == pref.watchedId && it.placeId == pref.placeId }
        // Only this cell is snapshotted, so a failed save restores it and keeps every other change.
        val before = prefs.filter(sameCell)
        prefs = prefs.filterNot(sameCell) + pref
        viewModelScope.launch {
            // Rebuild suspends until places emits, so the flip shows once a place list arrives.
            rebuild()
            repo.save(pref).onFailure {
                prefs = prefs.filterNot(sameCell) + before
                rebuild()
                _failed.value = true
            }
        }
    }

    fun dismissFailure() {
        _failed.value = false
    }

    private suspend fun rebuild() {
        val peopleList = places.places.first()
        // The current user never gets a row, nor does a member with no pref at all.
        _rows.value = families.family.value?.members.orEmpty().filter { m ->
            !m.isMe && prefs.any { it.watchedId == m.id }
        }.map { m ->
            val def = prefs.firstOrNull { it.watchedId == m.id && it.placeId == null }
                ?: AlertPref(m.id, null, false, false)
            MemberPrefs(
                member = m,
                all = def,
                perPlace = peopleList.map { p ->
                    // Places without their own pref inherit the member default,
                    // except shops, which default to off.
                    val pref = prefs.firstOrNull { it.watchedId == m.id && it.placeId == p.id }
                        ?: if (p.kind == PlaceKind.Shop) {
                            AlertPref(m.id, p.id, false, false)
                        } else {
                            def.copy(placeId = p.id)
                        }
                    // Inherited is judged by value: an explicit pref equal to the default also
                    // counts as inherited.
                    PlacePref(p, pref, sameAsAll = pref.onArrive == def.onArrive && pref.onLeave == def.onLeave)
                },
            )
        }
    }
}
