package io.github.cydaro.homebase.data.plan

import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * Shared lists, dated tasks and new-item suggestions.
 *
 * Items are read from the cache and can be changed offline: a write is applied
 * locally and journalled ([change]), then pushed list by list ([flush]). A
 * refetch re-applies the journal on top of the server's copy, so writes that
 * are still waiting are not lost from the screen.
 */
class ListRepository(
    private val api: PlanApi,
    private val listDao: PlanListDao,
    private val itemDao: PlanItemDao,
    private val opDao: PendingListOpDao,
    private val json: Json,
    private val me: () -> Long?,
    /** Today's date, for deciding what is due. */
    private val today: () -> LocalDate = { LocalDate.now() },
) {
    /** Serialises [flush], [refresh(listId)] and the account reset. */
    private val sendLock = Mutex()

    val lists: Flow<List<ListSummary>> =
        listDao.all().map { rows -> rows.map { it.toSummary() } }

    /** Dated tasks that are due today or overdue. */
    val due: Flow<List<ListItemEntity>> =
        itemDao.datedTasks().map { rows -> rows.filter(::isDue) }

    fun items(listId: Long): Flow<List<ListItemEntity>> = itemDao.forList(listId)

    fun waiting(listId: Long): Flow<Int> = opDao.waiting(listId)

    /** Total writes waiting across every list. */
    suspend fun pendingCount(): Int = opDao.count()

    /**
     * Names sharing the prefix the user has typed: a word boundary matches, not
     * a substring ("ing" never reaches "Washing powder"), most-used first. At
     * most three.
     */
    suspend fun suggestions(prefix: String): List<Suggestion> {
        // A blank prefix never matches anything.
        val needle = prefix.trim()
        if (needle.isEmpty()) return emptyList()
        // Ties on count are broken by text, in ascending order.
        return listDao.suggestions()
            .filter { row ->
                // The needle may run on past its first word, so it is matched from each word start.
                (sequenceOf(0) + WORD_BREAK.findAll(row.text).map { it.range.last + 1 })
                    .any { row.text.startsWith(needle, it, ignoreCase = true) }
            }
            .sortedWith(compareByDescending<SuggestionEntity> { it.count }.thenBy { it.text })
            .take(3)
            .map { Suggestion(it.text, it.count) }
    }

    /**
     * Pull lists, suggestions and every dated task that is due today or
     * overdue.
     */
    suspend fun refresh(): Result<Unit> {
        val response = apiCall { api.lists() }.getOrElse { return Result.failure(it) }

        // Sort follows the order the server sent the lists in.
        val waiting = opDao.all().map { it.listId }.toSet()
        val existing = listDao.snapshot().associateBy { it.id }
        // The index of each list in the response becomes its sort, so sorts run 0, 1, 2 with no
        // gaps.
        listDao.replaceAll(response.lists.mapIndexed { sort, dto ->
            val row = dto.toEntity(sort)
            val prior = existing[dto.id]
            // With writes queued on it, a list keeps its cached counts: they
            // have already been moved locally.
            if (prior != null && dto.id in waiting) {
                row.copy(leftCount = prior.leftCount, doneCount = prior.doneCount)
            } else {
                row
            }
        })
        listDao.replaceSuggestions(response.suggestions.map { SuggestionEntity(it.text, it.count) })

        // Due tasks the server no longer sends are dropped, unless a write is
        // still waiting on them.
        val dueIds = response.due.map { it.id }.toSet()
        // Read the table directly, not the flow.
        val waitingItems = waitingItemIds()
        val stale = itemDao.datedTasksNow()
            .filter { isDue(it) && it.id !in dueIds && it.id !in waitingItems }
        for (row in stale) {
            itemDao.delete(row.id)
        }
        // Items with a write waiting keep their local copy.
        itemDao.upsert(response.due.filter { it.id !in waitingItems }.mapNotNull { it.toEntity() })
        return Result.success(Unit)
    }

    /**
     * Is [listId] still among this user's lists? Refreshes first; if that
     * fails, the answer is yes.
     */
    suspend fun known(listId: Long): Boolean {
        if (refresh().isFailure) return true
        return lists.first().any { it.id == listId }
    }

    // ---- one list ------------------------------------------------------------

    suspend fun refresh(listId: Long): Result<Unit> = sendLock.withLock { refreshLocked(listId) }

    /** Already holding [sendLock]. */
    private suspend fun refreshLocked(listId: Long): Result<Unit> {
        // A 404 also removes the list's journalled ops, not only its cached rows.
        val response = apiCall { api.items(listId) }
            .onFailure { cause ->
                // Gone upstream: drop it locally as well.
                if (cause is ApiException && cause.status == 404) {
                    forgetList(listId)
                }
            }
            .getOrElse { return Result.failure(it) }

        // Items the server marks deleted or cleared are left out, so replaceForList removes them
        // locally.
        val merged = response.items.mapNotNull { it.toEntity() }
            .associateBy { it.id }.toMutableMap()
        // Re-apply pending ops locally so the fetched copy doesn't undo writes
        // that haven't been sent yet.
        pendingOps(listId).forEach { (_, op) -> applyTo(merged, listId, op) }
        itemDao.replaceForList(listId, merged.values.toList())
        return Result.success(Unit)
    }

    // ---- writes --------------------------------------------------------------

    /** Apply [op] to the local table and journal it. Never touches the network. */
    suspend fun change(listId: Long, op: ListOp) {
        // With no current user, nothing is changed locally and nothing is journalled.
        val me = me() ?: return
        val before = itemDao.get(op.item)
        // An item that already exists keeps its own listId; only a newly created item takes
        // [listId].
        val after = ListOps.apply(before, op, me)?.copy(listId = before?.listId ?: listId)
        if (after == null) itemDao.delete(op.item) else if (after != before) itemDao.upsert(listOf(after))

        // Count change, for example ticking an open item: (1, 0) becomes (0, 1), so adjust gets -1
        // left and +1 done. Deleting an open item gives -1 and 0.
        val (wasLeft, wasDone) = counts(before)
        val (nowLeft, nowDone) = counts(after)
        if (nowLeft != wasLeft || nowDone != wasDone) {
            listDao.adjust(listId, nowLeft - wasLeft, nowDone - wasDone)
        }
        // Journalled after the local write, whether or not the row actually changed.
        opDao.add(PendingListOp(listId = listId, json = json.encodeToString(OpDto.serializer(), op.toDto())))
    }

    /**
     * Push everything journalled, list by list, oldest first. If anything went
     * out, the lists are refreshed afterwards.
     */
    suspend fun flush() {
        var sent = false
        sendLock.withLock {
            while (true) {
                val all = opDao.all()
                if (all.isEmpty()) break
                // Batches go one list at a time: the list of the first journalled row, then at
                // most MAX_OPS of that list's rows. Rows that fail to decode are left out of the
                // request but are deleted with the batch.
                val listId = all.first().listId
                val rows = all.filter { it.listId == listId }.take(MAX_OPS)
                val ops = rows.mapNotNull { row ->
                    runCatching { json.decodeFromString(OpDto.serializer(), row.json) }.getOrNull()
                }

                try {
                    // Called without apiCall so that IOException and HttpException reach the
                    // catches below. Any other exception leaves flush with the rows kept.
                    val response = api.ops(listId, OpsRequest(ops))
                    // Delete only what was sent: an op appended while we were
                    // awaiting the response must survive.
                    opDao.delete(rows.map { it.id })
                    applyServerCopy(listId, response.items)
                    sent = true
                } catch (e: IOException) {
                    // A transport failure stops the whole flush; every row stays journalled.
                    break
                } catch (e: HttpException) {
                    // Only the codes in REFUSED drop the batch. Any other HTTP status ends the
                    // loop with the rows kept, to be tried on the next flush.
                    if (e.code() !in REFUSED) break // don't know: the rows stay
                    opDao.delete(rows.map { it.id })
                    // After a refusal, a 404 forgets the list and its journal; other refusals
                    // refetch the list so the local copy matches what the server kept.
                    if (e.code() == 404) forgetList(listId) else refreshLocked(listId)
                }
            }
        }
        // The list of lists changes too: counts moved while we were away.
        if (sent) refresh()
    }

    // ---- list membership -----------------------------------------------------

    /**
     * Create a list on the server from [name] (trimmed) and [emoji], then cache
     * it after the existing lists.
     */
    suspend fun createList(name: String, emoji: String?): Result<Long> {
        val list = online { api.createList(NewListRequest(name.trim(), emoji)) }
            .getOrElse { return Result.failure(it) }
        // Placed after the cached lists: with sorts 0 to 2 cached, the new list gets 3.
        listDao.upsert(listOf(list.toEntity(sort = listDao.snapshot().size)))
        return Result.success(list.id)
    }

    suspend fun rename(listId: Long, name: String, emoji: String?): Result<Unit> {
        val list = online { api.updateList(listId, NewListRequest(name.trim(), emoji)) }
            .getOrElse { return Result.failure(it) }
        // A list that is not cached is left uncached; only the name and emoji are taken from the
        // response.
        listDao.get(listId)?.let { listDao.upsert(listOf(it.copy(name = list.name, emoji = list.emoji))) }
        return Result.success(Unit)
    }

    /** Delete a list and its contents. */
    suspend fun deleteList(listId: Long): Result<Unit> {
        online { orThrow(api.deleteList(listId)) }.getOrElse { return Result.failure(it) }
        forgetList(listId)
        return Result.success(Unit)
    }

    /**
     * Drop every cached list, item and suggestion, and every journalled op, so
     * nothing is sent on behalf of the next account.
     */
    suspend fun clear() {
        // Under sendLock, so a flush in progress finishes or waits and cannot send after the
        // journal is emptied.
        sendLock.withLock {
            opDao.clear()
            itemDao.clear()
            listDao.clear()
            listDao.clearSuggestions()
        }
    }

    /**
     * Replace the places this list applies at with [placeIds], then cache the
     * list row the server returns.
     */
    suspend fun setPlaces(listId: Long, placeIds: Set<Long>): Result<Unit> {
        // Uses apiCall, not online, so a transport failure is not turned into Offline.
        val list = apiCall { api.setListPlaces(listId, ListPlacesRequest(placeIds.sorted())) }
            .getOrElse { return Result.failure(it) }
        // Keep the list's current sort position; a list not cached yet goes last.
        val current = listDao.snapshot().firstOrNull { it.id == listId }
        listDao.upsert(listOf(list.toEntity(sort = current?.sort ?: listDao.snapshot().size)))
        return Result.success(Unit)
    }

    private suspend fun forgetList(listId: Long) {
        // Ops go first, so a flush taking the lock next finds nothing to send for this list.
        opDao.deleteForList(listId)
        itemDao.deleteForList(listId)
        listDao.delete(listId)
    }

    // ---- helpers -------------------------------------------------------------

    private suspend fun <T> online(block: suspend () -> T): Result<T> =
        apiCall(block).recoverCatching { throw if (it is IOException) Offline() else it }

    /**
     * Take the server's copy of a sent batch, skipping items that still have a
     * write waiting.
     */
    private suspend fun applyServerCopy(listId: Long, items: List<ItemDto>) {
        // Read after the response, so ops appended during the request also protect their items
        // from being overwritten.
        val waiting = waitingItemIds()
        items.forEach { dto ->
            if (dto.id in waiting) return@forEach
            val row = dto.toEntity()
            if (row == null) itemDao.delete(dto.id) else itemDao.upsert(listOf(row.copy(listId = listId)))
        }
    }

    // Pairs of journal row id and op, in the order forList returns them; rows that don't decode
    // are skipped.
    private suspend fun pendingOps(listId: Long): List<Pair<Long, ListOp>> = buildList {
        opDao.forList(listId).forEach { row ->
            val op = runCatching { json.decodeFromString(OpDto.serializer(), row.json) }.getOrNull()
                ?.let { ListOp.fromDto(it) } ?: return@forEach
            add(row.id to op)
        }
    }

    /** Ids of the items that journalled ops refer to, across every list. */
    private suspend fun waitingItemIds(): Set<String> = buildSet {
        // Covers every list, so an item moved between lists is still protected.
        opDao.all().forEach { row ->
            runCatching { json.decodeFromString(OpDto.serializer(), row.json).item }.getOrNull()
                ?.let { add(it) }
        }
    }

    private fun applyTo(rows: MutableMap<String, ListItemEntity>, listId: Long, op: ListOp) {
        // With no current user, the op is not re-applied.
        val me = me() ?: return
        val after = ListOps.apply(rows[op.item], op, me)?.copy(listId = listId)
        if (after == null) rows.remove(op.item) else rows[op.item] = after
    }

    /** A dated task shows from its day on, and not before it. */
    internal fun isDue(row: ListItemEntity): Boolean {
        val day = row.dueOn ?: return false
        // A missing or unparseable date counts as not due; a date equal to today is due.
        val date = runCatching { LocalDate.parse(day) }.getOrNull() ?: return false
        return !date.isAfter(today())
    }

    // A missing item counts as nothing, an open item as one left, and a done item as one done.
    private fun counts(row: ListItemEntity?): Pair<Int, Int> = when {
        row == null -> 0 to 0
        row.doneAt == null -> 1 to 0
        else -> 0 to 1
    }

    /** A transport failure, as opposed to the server refusing. */
    class Offline : Exception("You're offline.")

    companion object {
        /** Most ops sent in one request. */
        const val MAX_OPS = 100

        /** Refusals worth removing the op for, rather than trying again. */
        private val REFUSED = setOf(400, 403, 404, 422)

        /** Where a word starts, for prefix matching. */
        private val WORD_BREAK = Regex("[\\s(),./-]+")

        /** Encodes a task's event link; unknown keys are ignored. */
        private val forEventJson = Json { ignoreUnknownKeys = true }

        /**
         * Id lists are stored comma-joined: [4, 9] becomes "4,9". An activeAt that doesn't parse
         * is stored as null.
         */
        private fun ListDto.toEntity(sort: Int) = ListEntity(
            id = id,
            name = name,
            emoji = emoji,
            createdBy = createdBy,
            leftCount = left,
            doneCount = done,
            forMemberIds = forMemberIds.joinToString(","),
            nextDue = nextDue,
            activeMemberId = active?.memberId,
            activeAt = active?.at?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() },
            sort = sort,
            placeIds = placeIds.joinToString(","),
        )

        /** Null for a row the server has cleared or deleted: it must not be stored. */
        private fun ItemDto.toEntity(): ListItemEntity? {
            // Both flags mean the row must be removed from the cache, not stored.
            if (deleted || cleared) return null
            return ListItemEntity(
                id = id,
                listId = listId,
                text = text,
                position = position,
                createdBy = createdBy,
                assigneeId = assigneeId,
                assignedBy = assignedBy,
                dueOn = dueOn,
                remind = remind,
                doneAt = doneAt?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() },
                doneBy = doneBy,
                forEventJson = forEvent?.let { forEventJson.encodeToString(ForEventDto.serializer(), it) },
                createdAt = createdAt?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() },
            )
        }
    }

    // Split pieces that aren't numbers are dropped, so an empty string gives an empty list.
    internal fun ListEntity.toSummary() = ListSummary(
        id = id,
        name = name,
        emoji = emoji,
        createdBy = createdBy,
        left = leftCount,
        done = doneCount,
        forMemberIds = forMemberIds.split(',').mapNotNull { it.toLongOrNull() },
        nextDue = nextDue?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
        activeMemberId = activeMemberId,
        activeAt = activeAt?.let(Instant::ofEpochMilli),
        placeIds = placeIds.split(',').mapNotNull { it.toLongOrNull() },
    )
}
