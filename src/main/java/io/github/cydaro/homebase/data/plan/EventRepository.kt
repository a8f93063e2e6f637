package io.github.cydaro.homebase.data.plan

import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** The calendar occurrences cache: refreshes a window from the API, serves the view instantly from the local cache. */
class EventRepository(
    private val api: PlanApi,
    private val dao: EventOccurrenceDao,
    private val json: Json,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val holidayDao: HolidayDao? = null,
    private val schoolDao: SchoolHolidayDao? = null,
    private val busyDao: BusyDao? = null,
) {
    // Windows refreshed successfully so far, each an inclusive date pair. Repeats of the same pair
    // are stored once. Overlapping windows are all kept and each is re-fetched. The copy-on-write
    // set lets refreshLoaded iterate while refresh adds to it.
    private val loaded = CopyOnWriteArraySet<Pair<LocalDate, LocalDate>>()
    private val longs = ListSerializer(Long.serializer())
    private val ints = ListSerializer(Int.serializer())
    private val arrivalList = ListSerializer(ArrivalDto.serializer())
    private val preps = ListSerializer(PrepItemDto.serializer())

    /** Instant window for an inclusive local date range. */
    private fun bounds(from: LocalDate, to: LocalDate): Pair<Long, Long> =
        from.atStartOfDay(zone()).toInstant().toEpochMilli() to
            to.plusDays(1).atStartOfDay(zone()).toInstant().toEpochMilli()

    /** The cached holidays between the dates (empty without a holiday cache). */
    fun holidays(from: LocalDate, to: LocalDate): Flow<List<Holiday>> =
        holidayDao?.between(from.toString(), to.toString())?.map { rows -> rows.map { it.toHoliday() } }
            ?: flowOf(emptyList())

    /** The cached school holidays overlapping the range. */
    fun schoolHolidays(from: LocalDate, to: LocalDate): Flow<List<SchoolHoliday>> =
        schoolDao?.overlapping(from.toString(), to.toString())
            ?.map { rows -> rows.map { it.toSchoolHoliday() } } ?: flowOf(emptyList())

    /** The cached busy blocks overlapping the range; the cache is filled by [refresh]. */
    fun busy(from: LocalDate, to: LocalDate): Flow<List<Busy>> {
        // The busy cache takes ISO-8601 instant strings, not millis, so the same bounds are
        // converted. One day becomes [local midnight, next local midnight), which is usually
        // 86,400,000 ms apart but shorter or longer on a daylight-saving change.
        val (a, b) = bounds(from, to)
        return busyDao?.overlapping(Instant.ofEpochMilli(a).toString(), Instant.ofEpochMilli(b).toString())
            ?.map { rows -> rows.map { it.toBusy() } } ?: flowOf(emptyList())
    }

    /** Serve instantly from the cache. */
    fun occurrences(from: LocalDate, to: LocalDate): Flow<List<Occurrence>> {
        val (a, b) = bounds(from, to)
        return dao.overlapping(a, b).map { rows -> rows.map { it.toOccurrence() } }
    }

    /** One occurrence, reactively. */
    fun occurrence(eventId: Long, occurrence: String): Flow<Occurrence?> =
        dao.find(eventId, occurrence).map { it?.toOccurrence() }

    /** Pull the window from the API, replacing the cached rows for it. */
    suspend fun refresh(from: LocalDate, to: LocalDate): Result<Unit> =
        apiCall { api.events(from.toString(), to.toString()) }.map { resp ->
            loaded += from to to
            val (a, b) = bounds(from, to)
            // The window is recorded only once the fetch succeeded, so a failed first load is
            // never re-fetched by refreshLoaded.
            dao.replaceWindow(a, b, resp.occurrences.map { it.toEntity() })
            // Keep the holiday, school-holiday and busy caches in step for the same window.
            holidayDao?.replaceWindow(from.toString(), to.toString(), resp.holidays.map { it.toEntity() })
            schoolDao?.replaceWindow(from.toString(), to.toString(), resp.schoolHolidays.map { it.toEntity() })
            busyDao?.replaceWindow(
                Instant.ofEpochMilli(a).toString(), Instant.ofEpochMilli(b).toString(), resp.busy.map { it.toEntity() },
            )
            Unit
        }


    /** Re-fetch every window loaded so far — call after a change so the cache follows the server. */
    suspend fun refreshLoaded() {
        // Windows are refreshed one after another and their results are ignored. A window that
        // fails keeps its old cached rows and stays in the set.
        loaded.forEach { (f, t) -> refresh(f, t) }
    }

    /** Report a notice's text (at most 10,000 chars) to the server, noting whether it came from a picture. */
    suspend fun reportNotice(text: String, fromPicture: Boolean): Result<Unit> = online {
        // Text past 10,000 characters is cut before sending.
        api.reportNotice(NoticeReportInput(text.take(10_000), if (fromPicture) "picture" else "text"))
        Unit
    }

    /** Create an event; returns whether it was already in the calendar. */
    suspend fun create(input: EventInput): Result<Boolean> =
        online { api.createEvent(input) }.map { dto -> refreshLoaded(); dto.alreadyInCalendar }

    /** A snapshot of one day's cached occurrences. */
    suspend fun cached(day: LocalDate): List<Occurrence> = occurrences(day, day).first()

    /** Edit an occurrence within the given scope, then re-fetch the loaded windows. */
    suspend fun update(id: Long, scope: String, occurrence: String, input: EventInput): Result<Unit> =
        online { api.updateEvent(id, scope, occurrence, input).orThrow(); Unit }.map { refreshLoaded() }

    /** Delete an occurrence within the given scope. */
    suspend fun delete(id: Long, scope: String, occurrence: String): Result<Unit> =
        online { api.deleteEvent(id, scope, occurrence).orThrow(); Unit }.map { refreshLoaded() }

    /** Tick or untick one prep checklist item. */
    suspend fun prepareDone(eventId: Long, uuid: String, done: Boolean): Result<Unit> =
        online { api.prepareDone(eventId, uuid, DoneRequest(done)) }.map { refreshLoaded() }

    /** Whether the occurrence is cached, fetching the days around it first if it isn't. */
    suspend fun findOrFetch(eventId: Long, key: String): Boolean {
        if (dao.find(eventId, key).first() != null) return true
        // The key must be an ISO instant. Any other key returns false without a fetch. The fetched
        // window is the local day before through the day after.
        val date = runCatching { Instant.parse(key).atZone(zone()).toLocalDate() }.getOrNull() ?: return false
        // The result is ignored; the second lookup decides the answer.
        refresh(date.minusDays(1), date.plusDays(1))
        return dao.find(eventId, key).first() != null
    }

    /** Tick or untick packed on a prep line, optimistically: the cached item and ready count flip
     *  before we hear back, and roll back if the server says no. */
    suspend fun preparePack(eventId: Long, occurrence: String, uuid: String, packed: Boolean): Result<Unit> {
        // The cache flips before the request so the view repaints at once. On success the refresh
        // replaces it with the server's view. On failure the flip is reversed.
        markPacked(eventId, occurrence, uuid, packed)
        return online { api.preparePack(eventId, uuid, PackRequest(occurrence, packed)) }
            .map { refreshLoaded() }
            .onFailure { markPacked(eventId, occurrence, uuid, !packed) }
    }

    /** Flip one line's packed stance in the cached plan and update the ready count to match, if
     *  the row is cached — no row means there is nothing to repaint and the refresh will. */
    private suspend fun markPacked(eventId: Long, key: String, uuid: String, packed: Boolean) {
        val row = dao.find(eventId, key).first() ?: return
        // An undecodable prep list skips the optimistic change; the later refresh still applies.
        val items = runCatching { json.decodeFromString(preps, row.prepareJson) }.getOrNull() ?: return
        val updated = items.map {
            // Only lines that carry a pack state are flipped. An unknown uuid rewrites the row
            // unchanged.
            if (it.uuid == uuid && it.packState != null) it.copy(packState = if (packed) "packed" else "to_pack") else it
        }
        // The ready count is recomputed from every item so it matches the edited list.
        val ready = updated.map { it.toItem() }.count { it.ready }
        dao.setPrepare(eventId, key, json.encodeToString(preps, updated), ready)
    }

    /** Send the chosen shopping list to the server. */
    suspend fun setShoppingList(listId: Long): Result<Unit> =
        online { api.setShoppingList(ShoppingListRequest(listId)).orThrow(); Unit }

    /** Save the event's prepare items, then re-fetch the loaded windows. */
    suspend fun savePrepare(eventId: Long, items: List<PrepInputDto>, addAgain: List<String> = emptyList()): Result<Unit> =
        online { api.savePrepare(eventId, PrepareRequest(items, addAgain)).orThrow(); Unit }.map { refreshLoaded() }

    // Forgetting the windows means refreshLoaded fetches nothing until the next refresh.
    suspend fun clear() {
        loaded.clear()
        dao.clear(); holidayDao?.clear(); schoolDao?.clear(); busyDao?.clear()
    }

    /** [apiCall], but an IOException becomes [Offline]; other failures pass through as-is. */
    private suspend fun <T> online(block: suspend () -> T): Result<T> =
        apiCall { block() }.recoverCatching { if (it is IOException) throw Offline() else throw it }

    // Times are stored as epoch millis so the DAO can compare them against the bounds numerically.
    // Instant.parse throws on a timestamp that is not ISO-8601.
    private fun OccurrenceDto.toEntity() = OccurrenceEntity(
        eventId = eventId,
        occurrence = occurrence,
        title = title,
        notes = notes,
        startsAtMs = Instant.parse(startsAt).toEpochMilli(),
        endsAtMs = Instant.parse(endsAt).toEpochMilli(),
        allDay = allDay,
        tz = tz,
        placeId = placeId,
        placeText = placeText,
        forMemberIds = json.encodeToString(longs, forMemberIds),
        createdBy = createdBy,
        repeatJson = repeat?.let { json.encodeToString(RepeatDto.serializer(), it) },
        reminders = json.encodeToString(ints, reminders),
        changed = changed,
        canEdit = canEdit,
        prepareJson = json.encodeToString(preps, prepare),
        readyN = ready.n,
        readyOf = ready.of,
        prepListId = prepListId,
        prepBuyBy = prepBuyBy,
        prepBuyBySet = prepBuyBySet,
        placeAddress = placeAddress,
        placeLat = placeLat,
        placeLng = placeLng,
        arrivalsJson = json.encodeToString(arrivalList, arrivals),
    )

    // Unreadable JSON columns decode to empty lists or null rather than failing the whole list.
    // Arrivals with an unparseable time are dropped, and a repeated memberId keeps its last entry.
    internal fun OccurrenceEntity.toOccurrence(): Occurrence = Occurrence(
        eventId = eventId,
        occurrence = occurrence,
        title = title,
        notes = notes,
        start = Instant.ofEpochMilli(startsAtMs).atZone(zone()),
        end = Instant.ofEpochMilli(endsAtMs).atZone(zone()),
        allDay = allDay,
        placeId = placeId,
        placeText = placeText,
        forMemberIds = runCatching { json.decodeFromString(longs, forMemberIds) }.getOrDefault(emptyList()),
        createdBy = createdBy,
        repeat = repeatJson?.let { runCatching { json.decodeFromString(RepeatDto.serializer(), it) }.getOrNull() },
        reminders = runCatching { json.decodeFromString(ints, reminders) }.getOrDefault(emptyList()),
        changed = changed,
        canEdit = canEdit,
        prepare = runCatching { json.decodeFromString(preps, prepareJson) }.getOrDefault(emptyList()).map { it.toItem() },
        ready = readyN to readyOf,
        prepListId = prepListId,
        prepBuyBy = prepBuyBy?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
        prepBuyBySet = prepBuyBySet,
        placeAddress = placeAddress,
        placeLat = placeLat,
        placeLng = placeLng,
        arrivals = runCatching { json.decodeFromString(arrivalList, arrivalsJson) }.getOrDefault(emptyList())
            .mapNotNull { runCatching { it.memberId to Instant.parse(it.at) }.getOrNull() }.toMap(),
    )

    class Offline : Exception("You're offline.")
}
