/*
 * Backs the screen for one calendar event occurrence. start() sets the id and date key, which
 * switches the repository's occurrence stream. It also asks the repository to find or fetch that
 * occurrence, and raises the missing flag if that fails. state merges the occurrence with family
 * members, places, the error text and that flag. Every action reads the occurrence from
 * state.value, so it does nothing until one has loaded, and it reports failures through error.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.PrepItem
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class EventViewModel @Inject constructor(
    private val events: EventRepository,
    families: FamilyRepository,
    places: PlacesRepository,
) : ViewModel() {

    /**
     * Holds the event id with its occurrence date; flatMapLatest drops the old stream whenever
     * start() sets a new pair.
     */
    private val key = MutableStateFlow<Pair<Long, String>?>(null)
    private val error = MutableStateFlow<String?>(null)
    /**
     * Only start() sets this, and nothing here sets it back to false.
     */
    private val missing = MutableStateFlow(false)

    // Set once an occurrence has been shown, so a later null means it is gone.
    private var seen = false

    // Nothing is loaded until start() sets the key.
    val state: StateFlow<EventUiState> =
        combine(
            key.filterNotNull().flatMapLatest { (id, date) -> events.occurrence(id, date) },
            families.family,
            places.places,
            error,
            missing,
        ) { occurrence, family, placeList, err, isMissing ->
            if (occurrence != null) seen = true
            // The fifth argument is true after a shown occurrence turns null, or when the fetch
            // failed and nothing loaded; the seventh covers only the fetch case. For example, seen
            // true, occurrence null and isMissing false give fifth true and seventh false.
            EventUiState(
                occurrence,
                family?.members.orEmpty(),
                placeList,
                family?.members?.firstOrNull { it.isMe },
                seen && occurrence == null || isMissing && occurrence == null,
                err,
                isMissing && occurrence == null,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), EventUiState())

    fun start(eventId: Long, occurrence: String) {
        key.value = eventId to occurrence
        viewModelScope.launch {
            // Runs while the stream is already collecting, so a cached occurrence can show before
            // the fetch ends.
            if (!events.findOrFetch(eventId, occurrence)) missing.value = true
        }
    }

    fun delete(scope: String?, offlineText: String, onDone: () -> Unit) {
        val occurrence = state.value.occurrence ?: return
        viewModelScope.launch {
            // A null scope becomes "all"; onDone runs only on success.
            events.delete(occurrence.eventId, scope ?: "all", occurrence.occurrence)
                .onSuccess { onDone() }
                .onFailure { error.value = (it as? EventRepository.Offline)?.let { offlineText } ?: it.message }
        }
    }

    /**
     * Offline failures show the caller's offlineText, others the exception message, which may be
     * null; no success path clears error.
     */
    fun markDone(item: PrepItem, done: Boolean, offlineText: String) {
        val occurrence = state.value.occurrence ?: return
        viewModelScope.launch {
            events.prepareDone(occurrence.eventId, item.uuid, done)
                .onFailure { error.value = (it as? EventRepository.Offline)?.let { offlineText } ?: it.message }
        }
    }

    fun markPacked(item: PrepItem, packed: Boolean, offlineText: String) {
        val occurrence = state.value.occurrence ?: return
        viewModelScope.launch {
            // Unlike prepareDone, this also passes the occurrence date.
            events.preparePack(occurrence.eventId, occurrence.occurrence, item.uuid, packed)
                .onFailure { error.value = (it as? EventRepository.Offline)?.let { offlineText } ?: it.message }
        }
    }

    fun savePrepare(items: List<PrepDraft>, offlineText: String, addAgain: List<String> = emptyList()) {
        val occurrence = state.value.occurrence ?: return
        viewModelScope.launch {
            events.savePrepare(occurrence.eventId, items.map { it.toDto() }, addAgain)
                .onFailure { error.value = (it as? EventRepository.Offline)?.let { offlineText } ?: it.message }
        }
    }

    /** Re-saves the whole prepare list, marking [uuid] to be added again. */
    fun addAgain(uuid: String, offlineText: String) {
        val occurrence = state.value.occurrence ?: return
        // Rebuilds the drafts from the loaded occurrence, so edits not yet saved elsewhere are not
        // included.
        savePrepare(occurrence.prepare.map { it.toDraft() }, offlineText, addAgain = listOf(uuid))
    }
}
