package io.github.cydaro.homebase.ui.plan.calendar

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.notice.NoticeNames
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlaceSearch
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.ChangeKind
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.plan.ListSummary
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepareMemory
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** What a finished save did: how many events went in, and how many were already in the calendar. */
data class EditorDone(val saved: Int, val already: Int)

/**
 * The event editor: the draft being written and what the editor offers around it (members,
 * places, lists, remembered names, a clash on the phone's own calendar), and the saves of a new
 * event, of several pasted ones, or of one, the following or all occurrences of an existing one.
 */
@HiltViewModel
class EventEditorViewModel @Inject constructor(
    private val events: EventRepository,
    private val families: FamilyRepository,
    places: PlacesRepository,
    private val listRepo: ListRepository,
    private val memory: PrepareMemory,
    search: PlaceSearch,
    private val phoneReader: PhoneCalendarReader,
    phonePrefs: PhoneCalendarPrefs,
    private val noticeReader: NoticeReader,
) : ViewModel() {

    private val zone: ZoneId get() = ZoneId.systemDefault()

    private val _draft = MutableStateFlow<EventDraft?>(null)

    /** The draft being edited; null until [start] has built it. */
    val draft: StateFlow<EventDraft?> = _draft.asStateFlow()

    private var eventId: Long? = null
    private var occurrence: String? = null

    /** The edit's scope, one, following or all; null for a new event. */
    var scope: String? = null
        private set

    private val _saving = MutableStateFlow(false)
    val saving: StateFlow<Boolean> = _saving.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _done = MutableStateFlow<EditorDone?>(null)

    /** Set once a save or a change has gone through, so the editor can close. */
    val done: StateFlow<EditorDone?> = _done.asStateFlow()

    val members: StateFlow<List<Member>> = families.family.map { it?.members.orEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val places: StateFlow<List<Place>> = places.places
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val lists: StateFlow<List<ListSummary>> = listRepo.lists
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The list the things to buy go on when the draft names none: the family's shopping list. */
    val shownListId: StateFlow<Long?> = families.family.map { it?.shoppingListId }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Whether the family has no shopping list yet, so the editor asks for one. */
    val askShoppingList: StateFlow<Boolean> = families.family.map { it != null && it.shoppingListId == null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The names this family usually brings. */
    val remembered: StateFlow<Set<String>> = families.family.map { f -> f?.let { memory.bring(it.id) }.orEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptySet())

    /**
     * The first of the phone's own events that the draft's time overlaps, while the phone's
     * calendars are read; the read runs off the main thread whenever the draft or the settings
     * change.
     */
    val clash: StateFlow<PhoneEvent?> =
        combine(_draft, phonePrefs.enabled, phonePrefs.changes) { d, on, _ ->
            if (d == null || !on) return@combine null
            val shown = phoneReader.calendars().filter { phonePrefs.shown(it) }.map { it.id }.toSet()
            val from = d.start.atZone(zone).toInstant()
            val to = d.end.atZone(zone).toInstant()
            Clash.find(d.start, d.end, d.allDay, zone, phoneReader.events(shown, from, to))
        }.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val autoPin = AutoPin(search, viewModelScope) { edit -> _draft.update { it?.let(edit) } }

    /**
     * Builds the draft: from the occurrence when [eventId] and [occurrence] name one, else a new
     * event on [day] (today without one). A second start keeps the draft as it was edited.
     */
    suspend fun start(eventId: Long?, occurrence: String?, scope: String?, day: String?) {
        if (_draft.value != null) return
        this.eventId = eventId
        this.occurrence = occurrence
        this.scope = scope
        val found = if (eventId != null && occurrence != null && events.findOrFetch(eventId, occurrence)) {
            events.occurrence(eventId, occurrence).first()
        } else {
            null
        }
        _draft.value = found?.let { EventDraft.from(it) }
            ?: EventDraft.new(day?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now())
    }

    /** Takes the editor's new copy of the draft, and looks its typed place up for a pin. */
    fun change(d: EventDraft) {
        _draft.value = d
        autoPin.onDraft(d)
    }

    /** A pin dropped on the map by hand; the typed place no longer moves it. */
    fun pin(lat: Double, lng: Double) {
        autoPin.pinnedByHand()
        _draft.update { it?.copy(pin = lat to lng) }
    }

    /** Drops the pin, and keeps it off while the typed place stays the same. */
    fun removePin() {
        val d = _draft.value ?: return
        autoPin.removed(d)
        _draft.value = d.copy(pin = null)
    }

    /** Makes [listId] the family's shopping list. */
    fun setFamilyList(listId: Long) {
        viewModelScope.launch {
            events.setShoppingList(listId)
                .onSuccess { families.refresh() }
                .onFailure { _error.value = it.message }
        }
    }

    /** A new list with [name] and [icon]; its id, or null when it could not be made. */
    suspend fun newList(name: String, icon: String): Long? = listRepo.createList(name, icon).getOrNull()

    /** The text read from the picture or PDF at [uri]; empty when nothing could be read. */
    suspend fun readNotice(uri: String): String = noticeReader.read(Uri.parse(uri)).orEmpty()

    /** Whether an event like [d] is already on its day's calendar. */
    suspend fun alreadyInCalendar(d: EventDraft): Boolean =
        SameEvent.find(d, events.cached(d.start.toLocalDate()), zone) != null

    /** The events from today on that the pasted [text] may change. */
    suspend fun changeOffers(parsed: ParsedMessage, text: String): List<ChangeOffer> {
        val today = LocalDate.now()
        val shown = events.occurrences(today, today.plusDays(CalendarViewModel.AGENDA_DAYS)).first()
        return EventChange.offers(parsed, text, shown, zone)
    }

    /**
     * Reports a badly read notice. Without [includeNames] the family's names are hidden first;
     * [fromPicture] tells whether the text was read from a picture. True when it was sent.
     */
    suspend fun reportNotice(text: String, includeNames: Boolean, fromPicture: Boolean): Boolean {
        val people = members.value.map {
            NoticeNames.Person(it.displayName, it.role == MemberRole.Child || it.kind == MemberKind.Profile)
        }
        return events.reportNotice(if (includeNames) text else NoticeNames.hide(text, people), fromPicture).isSuccess
    }

    /**
     * Saves the draft: a new event, or the edit within [scope]. A single occurrence keeps the
     * event's preparation. [offlineText] is the error shown when offline.
     */
    fun save(offlineText: String) {
        val d = _draft.value ?: return
        if (d.problem() != null) return
        val id = eventId
        val key = occurrence
        saving(offlineText) {
            val result = if (id != null && key != null) {
                events.update(id, scope ?: "all", key, d.toInput(zone, sendPrepare = scope != "one")).map { false }
            } else {
                events.create(d.toInput(zone))
            }
            result.map { already ->
                learn(listOf(d))
                if (already) EditorDone(0, 1) else EditorDone(1, 0)
            }
        }
    }

    /** Saves each of [drafts] as a new event, stopping at the first that fails. */
    fun saveMany(drafts: List<EventDraft>, offlineText: String) {
        saving(offlineText) {
            var saved = 0
            var already = 0
            for (d in drafts) {
                if (events.create(d.toInput(zone)).getOrElse { return@saving Result.failure(it) }) already++ else saved++
            }
            learn(drafts)
            Result.success(EditorDone(saved, already))
        }
    }

    /** Writes [offer], picked from a pasted notice, onto its event: moved, retimed or cancelled. */
    fun applyChange(offer: ChangeOffer, offlineText: String) {
        val o = offer.occurrence
        // A repeating event changes on that date only.
        val scope = if (o.repeat != null) "one" else "all"
        val updated = EventChange.updated(offer)
        saving(offlineText) {
            val result = when {
                offer.kind == ChangeKind.CANCELLED -> events.delete(o.eventId, scope, o.occurrence)
                updated != null -> events.update(o.eventId, scope, o.occurrence, updated.toInput(zone, sendPrepare = false))
                else -> Result.success(Unit)
            }
            result.map { EditorDone(1, 0) }
        }
    }

    /** Runs one save at a time: done on success, else the error, [offlineText] when offline. */
    private fun saving(offlineText: String, block: suspend () -> Result<EditorDone>) {
        if (_saving.value) return
        _saving.value = true
        _error.value = null
        viewModelScope.launch {
            block()
                .onSuccess { _done.value = it }
                .onFailure { _error.value = if (it is EventRepository.Offline) offlineText else it.message }
            _saving.value = false
        }
    }

    /** Remembers what was brought, and what no longer is, for the family's next events. */
    private fun learn(drafts: List<EventDraft>) {
        val family = families.family.value ?: return
        memory.learn(family.id, drafts.flatMap { d -> d.prepare.map { it.kind to it.text } })
    }
}
