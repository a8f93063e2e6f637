/*
 * Backs the screen for creating or editing a saved place and holds all of its editable fields in
 * one state flow that the UI observes. The saved-state arguments decide at construction whether it
 * loads an existing place from the repository or requests a fresh location fix. Location and
 * search requests each keep a job handle, so a newer request cancels the older one and only the
 * latest result reaches the state. Save and delete report completion through the saved flag, or an
 * error message on failure.
 */
package io.github.cydaro.homebase.ui.places

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.places.SearchHit
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PlaceEditorViewModel @Inject constructor(
    private val places: PlacesRepository,
    savedStateHandle: SavedStateHandle,
    private val finder: PlaceSearch,
    private val fix: FreshFix,
) : ViewModel() {

    private val _state = MutableStateFlow(
        PlaceEditorState(
            id = savedStateHandle.get<Long>("id"),
            kind = if (savedStateHandle.get<Boolean>("shop") == true) PlaceKind.Shop else PlaceKind.Other,
        ),
    )
    val state = _state.asStateFlow()

    /**
     * Kept so that a newer locate request or a picked search hit can cancel a fix still in flight.
     */
    private var locateJob: Job? = null
    private var searchJob: Job? = null

    init {
        // An existing place opens pre-filled from the places list; a new one
        // starts from the current location.
        val id = _state.value.id
        if (id == null) {
            locateMe()
        } else {
            viewModelScope.launch {
                // Only the first emission of the places flow is read; if no place matches the id,
                // the state keeps its constructor defaults.
                places.places.first().find { it.id == id }?.let { place ->
                    _state.update {
                        it.copy(
                            name = place.name,
                            kind = place.kind,
                            isDefault = place.isDefault,
                            radiusM = place.radiusM,
                            lat = place.lat,
                            lng = place.lng,
                        )
                    }
                }
            }
        }
    }

    /**
     * Names are cut to 40 characters, and any shown error clears as soon as the user edits.
     */
    fun setName(name: String) = _state.update { it.copy(name = name.take(40), error = null) }

    fun setKind(kind: PlaceKind, label: String) = _state.update {
        // A kind label only fills an empty name: with a blank name, choosing a kind labelled
        // "Home" sets the name to "Home", while a typed name is kept.
        val name = if (it.name.isBlank()) label else it.name
        it.copy(
            kind = kind,
            name = name,
            // Only a Home place can be the default; switching away from Home
            // drops the flag.
            isDefault = it.isDefault && kind == PlaceKind.Home,
            error = null,
        )
    }

    fun setDefault(on: Boolean) = _state.update {
        // Turning the flag on for any kind other than Home is ignored, so the flag can only be
        // true while the kind is Home.
        it.copy(isDefault = on && it.kind == PlaceKind.Home)
    }

    /** Requests a single location fix; the previous coordinates stay if none
     *  is available. */
    fun locateMe() {
        _state.update { it.copy(locating = true) }
        locateJob?.cancel()
        locateJob = viewModelScope.launch {
            val here = runCatching { fix() }.getOrNull()
            // runCatching also swallows cancellation, so this check stops a superseded fix from
            // overwriting the newer request's state.
            ensureActive()
            _state.update {
                it.copy(
                    locating = false,
                    lat = here?.lat ?: it.lat,
                    lng = here?.lng ?: it.lng,
                )
            }
        }
    }

    fun search(query: String) {
        // A blank query leaves the current results and flags unchanged.
        if (query.isBlank()) return
        _state.update { it.copy(searching = true, results = emptyList(), nothingFound = false) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // A failed lookup is treated like an empty one, so the user sees nothing found rather
            // than an error.
            val hits = runCatching { finder(query.trim()) }.getOrDefault(emptyList())
            ensureActive()
            _state.update { it.copy(searching = false, results = hits, nothingFound = hits.isEmpty()) }
        }
    }

    fun pick(hit: SearchHit) {
        // Cancelling here stops a late location fix from replacing the coordinates the user just
        // picked.
        locateJob?.cancel()
        _state.update {
            it.copy(lat = hit.lat, lng = hit.lng, results = emptyList(), nothingFound = false, locating = false)
        }
    }

    fun closeResults() = _state.update { it.copy(results = emptyList(), nothingFound = false) }

    fun save(lat: Double, lng: Double) {
        // The fields sent are this snapshot; edits made while the request runs are not included.
        val s = _state.value
        if (!s.canSave) return
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            places.save(
                id = s.id,
                name = s.name,
                kind = s.kind,
                lat = lat,
                lng = lng,
                radiusM = s.radiusM,
                isDefault = s.isDefault,
            )
                .onSuccess { _state.update { st -> st.copy(saving = false, saved = true) } }
                // Only the server's own message is shown; anything else falls
                // back to the generic empty message.
                .onFailure {
                    _state.update { st ->
                        st.copy(saving = false, error = (it as? ApiException)?.message ?: GENERIC)
                    }
                }
        }
    }

    fun delete() {
        // A place that was never saved has no id, so delete does nothing.
        val id = _state.value.id ?: return
        viewModelScope.launch {
            places.delete(id)
                .onSuccess { _state.update { it.copy(saved = true) } }
                .onFailure { _state.update { s -> s.copy(error = (it as? ApiException)?.message ?: GENERIC) } }
        }
    }

    companion object {
        const val GENERIC = ""
        const val DEFAULT_RADIUS_M = 100
    }
}
