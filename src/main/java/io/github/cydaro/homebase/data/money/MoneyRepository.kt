package io.github.cydaro.homebase.data.money

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.YearMonth
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import retrofit2.HttpException
import kotlin.text.Regex

/**
 * The money endpoints and the money cache.
 *
 * [month] serves the cached board, only while the family is allowed to see money.
 * `moneyVisible` tells the app whether Money is shown at all. Writes go to the
 * server and the board that comes back is cached. Money is Admins and Adults
 * only — below that a call is refused before it leaves the device.
 */
class MoneyRepository(
    internal val api: MoneyApi,
    internal val dao: MoneyMonthDao,
    private val family: StateFlow<Family?>,
    private val json: Json,
) {
    /** Whether money is visible for the loaded family. */
    val moneyVisible: StateFlow<Boolean> =
            family.map { visible(it) }.stateIn(CoroutineScope(SupervisorJob() + Dispatchers.Unconfined),
                    SharingStarted.Eagerly, visible(family.value))

    /** The months saved during this run — what [refreshLoaded] walks. */
    internal val loaded = CopyOnWriteArraySet<String>()

    /**
     * Watches role and switch changes for as long as this repository lives. It refreshes the cache
     * when money becomes visible and wipes it when money stops being visible. Any other change
     * does nothing.
     */
    init {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            var prev = family.value
            // StateFlow first replays its current value, which equals prev, so the first emission
            // changes nothing. Values are conflated, so only the states this collector actually
            // sees are compared.
            family.collect { f ->
                val was = visible(prev)
                prev = f
                when {
                    // Failures are swallowed so the collector keeps running after a failed fetch.
                    visible(f) && !was -> runCatching { refreshLoadedOrCurrent() }
                    !visible(f) && was -> {
                        loaded.clear()
                        // The set is emptied first, so a later refresh cannot walk months whose
                        // rows were just dropped.
                        runCatching { dao.clear() }
                    }
                }
            }
        }
    }

    /** Admin or Adult in the loaded family. */
    val grownUp: Boolean
        get() = family.value?.myRole == MemberRole.Admin || family.value?.myRole == MemberRole.Adult

    /**
     * A null family is never visible. Both the role and the money switch must pass.
     */
    internal fun visible(f: Family?) =
        (f?.myRole == MemberRole.Admin || f?.myRole == MemberRole.Adult) && f.moneyOn

    /**
     * The cached board for this period, only while money is visible. A stored
     * board that no longer parses reads as absent.
     */
    fun month(period: String, fallback: Family? = null): Flow<MoneyMonth?> =
            combine(family, dao.observe(period)) { f, row ->
                if ((f ?: fallback).takeIf(::visible) == null || row == null) {
                    // Nothing is shown while money is hidden or the period has no row, even if a
                    // row still exists.
                    null
                } else {
                    // A row that fails to decode emits null instead of failing the flow.
                    runCatching { json.decodeFromString(MoneyMonth.serializer(), row.json) }.getOrNull()
                }
            }

    /**
     * Fetch `period` from the server into the cache. A failure leaves the cache
     * as it is and returns the reason.
     */
    suspend fun refresh(period: String): Result<Unit> {
        // The early return skips save, so a failed fetch leaves the stored row and the loaded set
        // untouched.
        val m = online { api.month(period) }.getOrElse { return Result.failure(it) }
        save(m)
        return Result.success(Unit)
    }

    /** The payable dues for [from, to] read from the cache. */
    fun dues(
        from: LocalDate,
        to: LocalDate,
        today: LocalDate,
        fallback: Family? = null,
    ): Flow<List<MoneyDue>> =
            DuesFlow(periods(from, to).map { month(it, fallback) }.toTypedArray(), today, from, to)

    /** Fetch the first three periods of the range that are not cached yet. */
    suspend fun fetchMissing(from: LocalDate, to: LocalDate) {
        if (!moneyVisible.value) return
        // Runs one period at a time. Each refresh result is ignored. A period whose row is missing
        // or unreadable counts as not cached and is fetched.
        periods(from, to).take(3).forEach { period -> if (month(period).first() == null) refresh(period) }
    }

    /**
     * Gives at most four "yyyy-MM" keys, starting at the month of from. A range across six months
     * yields only its first four. If from is after to, the list is empty.
     */
    private fun periods(from: LocalDate, to: LocalDate): List<String> {
        val end = YearMonth.from(to)
        return generateSequence(YearMonth.from(from)) { it.plusMonths(1) }
            .takeWhile { !it.isAfter(end) }.take(4).map { it.toString() }.toList()
    }

    /** Re-fetch every month saved during this run, in order; failures are ignored. */
    suspend fun refreshLoaded() {
        // Checked again here because refreshCurrent and refreshLoadedOrCurrent call this directly.
        if (!moneyVisible.value) return
        // Walks a snapshot in insertion order. Months saved during the walk are not visited in
        // this pass.
        for (period in loaded) refresh(period)
    }

    /**
     * Save one line. The board that comes back is cached; on a 409 the current
     * month is refreshed and the failure is returned.
     */
    suspend fun setLine(input: LineInput): Result<Unit> {
        val m =
                online { api.setLine(input) }.getOrElse { e ->
                    if ((e as? ApiException)?.status == 409) refreshCurrent()
                    return Result.failure(e)
                }
        save(m)
        // The returned board covers only input.month, so another month's change also updates the
        // current month.
        if (input.month != currentPeriod()) refreshCurrent()
        return Result.success(Unit)
    }

    /**
     * Re-fetch the current calendar month, then every loaded month. Does nothing
     * below Adult.
     */
    suspend fun refreshCurrent() {
        // Below Adult nothing is fetched. A failed fetch is swallowed, and the loaded months are
        // still refreshed.
        if (!grownUp) return
        runCatching { api.month(null) }.getOrNull()?.let { save(it) }
        refreshLoaded()
    }

    /**
     * The month boundary follows Kuala Lumpur time, not the device zone. take(7) of the ISO date
     * gives "yyyy-MM", the same key that periods produces.
     */
    private fun currentPeriod(): String =
            java.time.LocalDate
                    .now(java.time.ZoneId.of("Asia/Kuala_Lumpur"))
                    .toString()
                    .take(7)

    /**
     * Send the picked pasted lines as one import, then refresh the cached months.
     */
    suspend fun importLines(lines: List<PastedLine>, picks: Map<Int, LinePick>): Result<Unit> {
        // picks is keyed by position in lines. A line with no pick uses LinePick defaults. Dropped
        // lines are left out of the request.
        val wire =
                lines.mapIndexedNotNull { index, line ->
                    val pick = picks[index] ?: LinePick()
                    if (pick.drop) return@mapIndexedNotNull null
                    val kind = pick.kind ?: line.kind
                    val amount = pick.amountSen ?: line.amountSen
                    when (kind) {
                        PastedKind.BILL ->
                                ImportLine(
                                        kind = "bill",
                                        name = line.name,
                                        amountSen = amount,
                                        schedule = "monthly",
                                        dueDay = line.dueDay,
                                        payerId = pick.payerId,
                                        reference = line.reference,
                                        countsAsSpending = line.countsAsSpending,
                                        paid = line.paid,
                                )
                        PastedKind.ALLOWANCE ->
                                ImportLine(
                                        kind = "allowance",
                                        name = line.name,
                                        amountSen = amount,
                                        schedule = "monthly",
                                        payerId = pick.payerId,
                                        paid = line.paid,
                                )
                        // amountSen is the yearly total. line.yearlySen wins over it. Otherwise
                        // the monthly amount is multiplied by 12, so 5000 sen becomes 60000. The
                        // picked amount becomes the portion, so it changes the total only when
                        // yearlySen is null.
                        PastedKind.SET_ASIDE ->
                                ImportLine(
                                        kind = "set_aside",
                                        name = line.name,
                                        amountSen = line.yearlySen ?: amount?.times(12),
                                        schedule = "every",
                                        everyMonths = line.everyMonths ?: 12,
                                        portionSen = pick.amountSen ?: line.portionSen,
                                        payerId = pick.payerId,
                                        reference = line.reference,
                                        countsAsSpending = line.countsAsSpending,
                                        paid = line.paid,
                                )
                        // A borrow either names an existing pot by potId or proposes a new pot by
                        // name, never both.
                        PastedKind.BORROW ->
                                ImportLine(
                                        kind = "borrow",
                                        name = line.name,
                                        amountSen = amount,
                                        paid = line.paid,
                                        borrow =
                                                BorrowPick(
                                                        potId = pick.potId,
                                                        potName =
                                                                pick.potName
                                                                        ?: if (pick.potId == null) {
                                                                            // Strips a leading "korek", "pinjam" or "borrow(ed)"
                                                                            // in any case, plus the whitespace after it.
                                                                            // "Borrowed car fund" becomes "car fund". If nothing
                                                                            // is left, the full name is kept.
                                                                            line.name
                                                                                    .replace(
                                                                                            Regex("(?i)^(korek|pinjam|borrow(ed)?)\\b\\s*"),
                                                                                            "",
                                                                                    )
                                                                                    .ifBlank { line.name }
                                                                        } else {
                                                                            null
                                                                        },
                                                ),
                                )
                    }
                }
        // The response body is unused. Only success matters before refreshing.
        online { api.importLines(ImportRequest(wire)) }.getOrElse { return Result.failure(it) }
        refreshLoadedOrCurrent()
        return Result.success(Unit)
    }

    /** Find a commitment in the cached current month; a miss fetches and caches the current month. */
    suspend fun commitment(id: Long): Commitment? {
        // This reads null while money is hidden, and the check below then returns null.
        val cached = month(currentPeriod()).first()?.commitments?.find { it.id == id }
        if (cached != null) return cached
        if (!visible(family.value)) return null
        // A failed fetch gives null, not an error.
        val m = runCatching { api.month(null) }.getOrNull() ?: return null
        save(m)
        return m.commitments?.find { it.id == id }
    }

    suspend fun saveCommitment(id: Long?, input: CommitmentInput): Result<Unit> =
            online {
                        // A null id creates the commitment, and any other id updates it.
                        CommitmentSaver(id, this, input)()
                    }
                    .getOrElse { return Result.failure(it) }
                    .also { refreshLoadedOrCurrent() }.let { Result.success(Unit) }

    /** The server's preview of a portion. */
    suspend fun previewPortion(
        anchor: String?,
        amountSen: Long,
        alreadySen: Long?,
        nextDueOn: String?,
    ): Result<PortionPreview> =
            online { api.previewPortion(anchor, amountSen, alreadySen, nextDueOn) }

    suspend fun deleteCommitment(id: Long): Result<Unit> =
            online { api.deleteCommitment(id).orThrow() }
                    .getOrElse { return Result.failure(it) }
                    .also { refreshLoadedOrCurrent() }
                    .let { Result.success(Unit) }

    /** Move money for a pot; the board that comes back is cached. */
    suspend fun potMove(potId: Long, input: PotMoveInput): Result<Unit> {
        val m = online { api.potMove(potId, input) }.getOrElse { return Result.failure(it) }
        save(m)
        return Result.success(Unit)
    }

    /** A pot's history, read on demand. */
    suspend fun potHistory(potId: Long) =
            online { api.potHistory(potId) }.map { it.history }

    suspend fun addSpend(input: SpendInput): Result<Unit> =
            online { api.addSpend(input) }.getOrElse { return Result.failure(it) }
                    .also { refreshLoadedOrCurrent() }.let { Result.success(Unit) }

    /** The detail used when opening an existing entry for edit. */
    suspend fun spend(id: Long) = online { api.spend(id) }

    suspend fun updateSpend(id: Long, changes: JsonObject): Result<Unit> {
        // An empty change set succeeds without a network call or a refresh.
        if (changes.isEmpty()) return Result.success(Unit)
        return online { api.updateSpend(id, changes) }
                .getOrElse { return Result.failure(it) }
                .also { refreshLoadedOrCurrent() }
                .let { Result.success(Unit) }
    }

    /** A bill's history. */
    suspend fun bill(id: Long) = online { api.bill(id) }

    suspend fun attachBillReceipt(id: Long, month: String, receiptId: Long?) =
            online { api.billReceipt(id, BillReceiptInput(month, receiptId)) }
                    .also { if (it.isSuccess) refreshCurrent() }

    suspend fun addShop(name: String, lat: Double?, lng: Double?): Result<AddShopResult> =
            online {
                        val resp = api.addShop(AddShopInput(name, lat, lng))
                        when {
                            // Tested before isSuccessful because a 409 is not a success. The
                            // conflict body becomes a success value, PinnedNearby, which still
                            // triggers the refresh. An empty body fails to decode.
                            resp.code() == 409 ->
                                    resp.errorBody()?.string().orEmpty()
                                            .let { json.decodeFromString(ShopConflict.serializer(), it) }
                                            .let { AddShopResult.PinnedNearby(it.match.choice(), it.message) }
                            !resp.isSuccessful -> throw HttpException(resp)
                            else -> resp.body()!!.let {
                                if (it.reused) AddShopResult.Reused(it.shop) else AddShopResult.Saved(it.shop)
                            }
                        }
                    }
                    .also { if (it.isSuccess) refreshCurrent() }

    suspend fun updateShop(id: Long, input: UpdateShopInput): Result<AddShopResult> =
            online {
                        val resp = api.updateShop(id, input)
                        when {
                            resp.code() == 409 ->
                                    resp.errorBody()?.string().orEmpty()
                                            .let { json.decodeFromString(ShopConflict.serializer(), it) }
                                            .let { AddShopResult.PinnedNearby(it.match.choice(), it.message) }
                            !resp.isSuccessful -> throw HttpException(resp)
                            else -> AddShopResult.Saved(resp.body()!!.shop)
                        }
                    }
                    .also { if (it.isSuccess) refreshCurrent() }

    suspend fun deleteShop(id: Long): Result<Unit> =
            online { api.deleteShop(id).orThrow() }
                    .getOrElse { return Result.failure(it) }
                    .also { refreshCurrent() }
                    .let { Result.success(Unit) }

    suspend fun deleteSpend(id: Long): Result<Unit> =
            online { api.deleteSpend(id).orThrow() }
                    .getOrElse { return Result.failure(it) }
                    .also { refreshLoadedOrCurrent() }
                    .let { Result.success(Unit) }

    suspend fun uploadReceipt(file: File) = online { ReceiptUploader(file, this)() }

    suspend fun saveVisit(
            id: Long,
            input: VisitSaveInput,
    ): Result<Unit> =
            settle { api.saveVisit(id, input) }

    suspend fun skipVisit(id: Long): Result<Unit> =
            settle { api.skipVisit(id) }

    suspend fun linkPlace(placeId: Long, allowanceId: Long?): Result<Unit> {
        val m = online { api.linkPlace(placeId, PlaceAllowanceInput(allowanceId)) }.getOrElse { return Result.failure(it) }
        save(m)
        return Result.success(Unit)
    }

    suspend fun setShopQuestions(on: Boolean): Result<Unit> {
        val m = online { api.setShopQuestions(ShopQuestionsInput(on)) }.getOrElse { return Result.failure(it) }
        save(m)
        return Result.success(Unit)
    }

    /** The master switch. Turning it on refreshes the cache; turning it off
     *  clears it. Allowed while money is off. */
    suspend fun setSwitch(on: Boolean): Result<Unit> {
        // whileOff lets this call through when moneyOn is false, which is how money gets turned
        // back on.
        online(whileOff = true) { api.setSwitch(SwitchInput(on)).orThrow() }.getOrElse { return Result.failure(it) }
        if (on) {
            refreshLoadedOrCurrent()
        } else {
            dao.clear()
        }
        return Result.success(Unit)
    }

    /** Answer one stage of the shop-places question sequence. Returns the next
     *  question. */
    suspend fun answerQuestion(answer: String): Result<String> =
            online(whileOff = true) { api.answerQuestion(QuestionInput(answer)).next }

    /** Delete the whole ledger. Allowed while money is off, like [setSwitch].
     *  Clears the cache to match the server. */
    suspend fun deleteAll(): Result<Unit> {
        // whileOff lets this run with money off. The cache is cleared only after the server
        // confirms.
        online(whileOff = true) { api.deleteAll(DeleteAllInput()).orThrow() }.getOrElse { return Result.failure(it) }
        dao.clear()
        loaded.clear()
        return Result.success(Unit)
    }

    /** Drop the local cache only; nothing is sent to the server. */
    suspend fun clear() {
        loaded.clear()
        dao.clear()
    }

    /**
     * Shared by saveVisit and skipVisit.
     */
    private suspend fun settle(call: suspend () -> MoneyMonth): Result<Unit> {
        return online { call() }.fold(
                { saved ->
                    save(saved)
                    Result.success(Unit)
                },
                { error ->
                    if (error is ApiException && error.status == 409) {
                        refreshLoadedOrCurrent()
                        Result.failure(AlreadySettled(error.message))
                    } else {
                        Result.failure(error)
                    }
                },
        )
    }

    /**
     * Before anything has been saved in this run, only the current month is fetched, and its
     * failure is swallowed.
     */
    private suspend fun refreshLoadedOrCurrent() {
        if (loaded.isNotEmpty()) refreshLoaded() else runCatching { api.month(null) }.getOrNull()?.let { save(it) }
    }

    private suspend fun save(m: MoneyMonth) {
        // The period is recorded before the row is written, so refreshLoaded revisits it.
        loaded += m.month
        dao.put(MoneyMonthEntity(m.month, json.encodeToString(MoneyMonth.serializer(), m), System.currentTimeMillis()))
    }

    /**
     * Run a call only for grown-ups with money on (or [whileOff]), turning an
     * [IOException] into [Offline].
     */
    private suspend fun <T : Any> online(
            whileOff: Boolean = false,
            block: suspend () -> T,
    ): Result<T> {
        // Checked on the device before any request. A null family fails grownUp. With whileOff,
        // only the role is checked.
        val f = family.value
        if (!grownUp || (!whileOff && f?.moneyOn != true)) return Result.failure(NotAllowed())
        // Inside recoverCatching, a thrown exception becomes the failure. IOException maps to
        // Offline, and anything else passes through unchanged.
        return apiCall(block).recoverCatching { e ->
            if (e is IOException) throw Offline()
            throw e
        }
    }

    /** Money was asked while offline. */
    class Offline : Exception("You're offline.")

    /** Money is for Admins and Adults only — refused locally, before it leaves. */
    class NotAllowed : Exception("Money is for grown-ups.")

    /** Someone already answered this one. */
    class AlreadySettled(message: String? = null) :
            Exception(message ?: "Someone already answered this one.")
}
