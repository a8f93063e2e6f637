package io.github.cydaro.homebase.ui.plan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.net.NetworkStatus
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.ForEventDto
import io.github.cydaro.homebase.data.plan.ListItemEntity
import io.github.cydaro.homebase.data.plan.ListOp
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.plan.ListSummary
import io.github.cydaro.homebase.data.plan.Suggestion
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import javax.inject.Inject

/**
 * One family list: its name and live-event link, every item grouped open/done,
 * and the write actions. Reads come from [ListRepository]; item writes are
 * queued in [ListOutbox].
 */
@HiltViewModel
class ListViewModel @Inject constructor(
    internal val lists: ListRepository,
    private val families: FamilyRepository,
    private val outbox: ListOutbox,
    network: NetworkStatus,
    placesRepo: PlacesRepository,
) : ViewModel() {

    /** All places from [PlacesRepository]. */
    val places: Flow<List<Place>> = placesRepo.places

    /**
     * Latches true the first time the list's summary is seen and is never reset, so a later
     * disappearance reads as gone. It is written inside the combine lambda below.
     */
    private var seen = false
    private val listId = MutableStateFlow<Long?>(null)
    private val suggestions = MutableStateFlow<List<Suggestion>>(emptyList())
    /** The running suggestion lookup; a newer query() cancels it, so only the latest publishes. */
    private var lookup: Job? = null
    private val ticker: Flow<Instant> = flow {
        // Re-emits every 30 s so the combined state recomputes the live-event name against the
        // current time even when no data changes.
        while (true) { emit(Instant.now()); delay(30_000) }
    }
    private val missing = MutableStateFlow(false)

    private data class Inputs(
        val rows: List<ListItemEntity>,
        val card: ListSummary?,
        val family: Family?,
        val missing: Boolean,
    )

    /**
     * Nothing flows until start() sets an id; flatMapLatest drops the old list's stream if start()
     * is called again with another id.
     */
    private val rows = listId.filterNotNull().flatMapLatest { lists.items(it) }
    private val card = listId.filterNotNull().flatMapLatest { id ->
        lists.lists.map { all -> all.find { it.id == id } }
    }
    private val waiting = listId.filterNotNull().flatMapLatest { lists.waiting(it) }

    /**
     * combine has typed overloads only up to five flows, so the first four are packed into Inputs.
     * The default ListUiState is shown until every source has emitted once.
     */
    val state: StateFlow<ListUiState> = combine(
        combine(rows, card, families.family, missing, ::Inputs),
        waiting,
        network.online,
        suggestions,
        ticker,
    ) { base, waitingN, online, sugg, now ->
        val summary = base.card
        val family = base.family
        if (summary != null) seen = true

        // Not null only when PlanViewModel.card reports a live event for this summary at the
        // ticker's current time.
        val linked = summary?.let { PlanViewModel.card(it, family, now).liveName }

        val open = base.rows.filter { it.doneAt == null }
            .sortedWith(compareBy({ it.position }, { it.id }))
            .map { ui(it, family) }
        val done = base.rows.filter { it.doneAt != null }
            .sortedByDescending { it.doneAt }
            .map { ui(it, family) }

        // Admins and adults manage the whole list.
        val canManage =
            family?.myRole == MemberRole.Admin || family?.myRole == MemberRole.Adult
        // Missing and gone differ: missing means the list was never in the cache, gone also covers
        // a list that vanished after being seen.
        ListUiState(
            name = summary?.name.orEmpty(),
            emoji = summary?.emoji,
            open = open,
            done = done,
            liveName = linked,
            waiting = waitingN,
            offline = !online,
            canManage = canManage,
            suggestions = sugg,
            members = family?.members.orEmpty(),
            me = family?.members?.firstOrNull { it.isMe },
            // Vanished after we saw it, or not known at all.
            gone = gone(seen, summary != null) || (base.missing && summary == null),
            // The list isn't in the cache at all.
            missing = base.missing && summary == null,
            placeIds = summary?.placeIds.orEmpty().toSet(),
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ListUiState())

    /** Attach/change the places this list is for. */
    fun setPlaces(ids: Set<Long>, onDone: (Boolean) -> Unit = {}) {
        val id = listId.value ?: return
        viewModelScope.launch { onDone(lists.setPlaces(id, ids).isSuccess) }
    }

    /** Select the list for this screen and fetch fresh. */
    fun start(id: Long) {
        listId.value = id
        viewModelScope.launch {
            // A list not in the cache is flagged missing; a known one is refreshed.
            if (!lists.known(id)) missing.value = true else lists.refresh(id)
        }
        // Drain anything queued offline.
        outbox.kick()
    }

    /** Pull a fresh read and re-drain the outbox. */
    fun refresh() {
        val id = listId.value ?: return
        viewModelScope.launch { lists.refresh(id) }
        outbox.kick()
    }

    /** Check / un-check an item. */
    fun tick(item: String, done: Boolean) = change(ListOp.Done(item, done))

    /**
     * Add an item (and any tag from the sheet in the same action), written to
     * the outbox.
     */
    fun add(new: NewItem) {
        val text = new.text.trim().take(MAX_ITEM)
        if (text.isEmpty()) return
        val id = listId.value ?: return
        // The id is made on the device so the queued ops can refer to the item before any server
        // round trip.
        val item = UUID.randomUUID().toString()
        val entry = new.copy(text = text)
        // Wall-clock millis as the position, so an item added later gets a larger value than one
        // added earlier from this device.
        val pos = System.currentTimeMillis().toDouble()
        val at = Instant.now()
        // The add and any assign go in one submit call, add first.
        outbox.submit(id, *addOps(item, entry, pos, at).toTypedArray())
        // Suggestions are cleared once an item is added.
        suggestions.value = emptyList()
    }

    /** Edit an item's text in place. */
    fun edit(item: String, text: String) {
        // Blank edits are dropped; text is cut to MAX_ITEM characters.
        val t = text.trim().take(MAX_ITEM)
        if (t.isNotEmpty()) change(ListOp.Text(item, t))
    }

    /** Assign / clear a task's achiever and due date / reminder. */
    fun assign(item: String, assigneeId: Long?, dueOn: LocalDate?, remind: Boolean) =
        change(ListOp.Assign(item, assigneeId, dueOn, remind))

    /** Remove an item. */
    fun delete(item: String) = change(ListOp.Delete(item))

    /**
     * Save a tapped task's edits in one action: the text (if changed) and the
     * achiever/due/reminder (if changed) as separate queued ops. A no-op for
     * anything that didn't change.
     */
    fun saveTask(
        item: String,
        assigneeId: Long?,
        dueOn: LocalDate?,
        remind: Boolean,
        text: String,
    ) {
        // Reads the current UI state; an item not in it (e.g. before the state has loaded) saves
        // nothing.
        val cur = (state.value.open + state.value.done).find { it.id == item } ?: return
        if (text.trim() != cur.text) edit(item, text)
        // Any one of the three fields changing resends all three in one Assign.
        if (assigneeId != cur.assignee?.id || dueOn != cur.dueOn || remind != cur.remind) {
            assign(item, assigneeId, dueOn, remind)
        }
    }

    /** Clear: the caller's own done items, or the whole list's done (manage). */
    fun clearDone() {
        val id = listId.value ?: return
        val uiS = state.value
        // Managers clear every done item (null). Others clear only their own, and nothing happens
        // if the caller isn't found among the members.
        val onlyBy = if (uiS.canManage) null else (uiS.me?.id ?: return)
        viewModelScope.launch {
            // Reads a fresh snapshot from the repository rather than the rendered state.
            val ops = clearOps(lists.items(id).first(), onlyBy)
            outbox.submit(id, *ops.toTypedArray())
        }
    }

    /** Complete-what-they-typed suggestions as they type (≥ 2 chars). */
    fun query(text: String) {
        lookup?.cancel()
        lookup = viewModelScope.launch {
            // The length check uses the trimmed text, but the untrimmed text is what gets passed
            // to the repository.
            val result = if (text.trim().length < 2) emptyList()
            else lists.suggestions(text)
            ensureActive()
            suggestions.value = result
        }
    }

    /**
     * Rename / re-emoji the list.
     */
    fun rename(name: String, emoji: String?, onDone: (Boolean) -> Unit) {
        val id = listId.value ?: return
        viewModelScope.launch { onDone(lists.rename(id, name, emoji).isSuccess) }
    }

    /**
     * Delete the whole list/trip.
     */
    fun deleteList(onDone: (Boolean) -> Unit) {
        val id = listId.value ?: return
        viewModelScope.launch { onDone(lists.deleteList(id).isSuccess) }
    }

    /** Queue one change for this list in the outbox. */
    private fun change(op: ListOp) {
        // Changes made before start() are dropped.
        val id = listId.value ?: return
        outbox.submit(id, op)
    }

    /** The item as the UI renders it, with names read from the live family. */
    private fun ui(row: ListItemEntity, family: Family?): ItemUi = ItemUi(
        id = row.id,
        text = row.text,
        addedBy = addedBy(row.createdBy, family),
        done = row.doneAt != null,
        assignee = row.assigneeId?.let { aid ->
            family?.members?.firstOrNull { it.id == aid }
        },
        dueOn = row.dueOn?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
        remind = row.remind,
        // Absent or garbled → null.
        forEvent = row.forEventJson?.let {
            runCatching { FOR_EVENT_JSON.decodeFromString<ForEventDto>(it) }.getOrNull()
        },
        createdBy = row.createdBy,
    )

    companion object {
        const val MAX_ITEM = 200

        // Unknown keys are tolerated; any other decode failure gives null in ui().
        private val FOR_EVENT_JSON = Json { ignoreUnknownKeys = true }

        /** A family member's first name, or null when the creator is unknown. */
        fun addedBy(memberId: Long?, family: Family?): String? =
            memberId
                ?.let { id -> family?.members?.firstOrNull { it.id == id } }
                ?.let { PlanViewModel.firstName(it.displayName) }

        /** True once a list seen before is no longer present. */
        fun gone(seen: Boolean, present: Boolean): Boolean = seen && !present

        /** Ops for one new item: add it, then assign it when the sheet set an
         * assignee or due date (with a reminder when there's a due date). */
        fun addOps(item: String, new: NewItem, position: Double, at: Instant): List<ListOp> =
            buildList {
                add(ListOp.Add(item, new.text, position, at))
                if (new.assigneeId != null || new.dueOn != null) {
                    // The reminder is on only when a due date is set; an assignee alone gives
                    // remind = false.
                    add(ListOp.Assign(item, new.assigneeId, new.dueOn, new.dueOn != null, at))
                }
            }

        /** Clear ops for every done item, or only those created by [onlyBy]. */
        fun clearOps(rows: List<ListItemEntity>, onlyBy: Long? = null): List<ListOp> =
            rows.filter { it.doneAt != null && (onlyBy == null || it.createdBy == onlyBy) }
                .map { ListOp.Clear(it.id) }
    }
}
