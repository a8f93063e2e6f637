package io.github.cydaro.homebase.ui.money

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.media.ReceiptFile
import io.github.cydaro.homebase.data.money.CommitmentInput
import io.github.cydaro.homebase.data.money.LineInput
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.notice.ReceiptRead
import io.github.cydaro.homebase.data.notice.ReceiptReader
import java.io.File
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The money screen's state: month snapshot, offline flag, undo, and actions.
 */
@HiltViewModel
class MoneyViewModel @Inject constructor(
    private val money: MoneyRepository,
    private val families: FamilyRepository,
    private val reader: NoticeReader,
) : ViewModel() {

    /** True when the signed-in member is an Admin or an Adult. */
    val grownUp: StateFlow<Boolean> =
        combine(families.family, MutableStateFlow(Unit)) { f, _ ->
            f?.myRole == MemberRole.Admin || f?.myRole == MemberRole.Adult
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Bundles the four tick flows so the outer combine stays within five inputs.
     */
    private data class TickBits(
        val family: Family?, val receipt: Long?, val read: ReceiptRead?, val busy: Boolean
    )
    // The pending tick's receipt, its read and the upload flag, merged into
    // `state` as one combined value.
    private val tickReceipt = MutableStateFlow<Long?>(null)
    private val tickRead = MutableStateFlow<ReceiptRead?>(null)
    private val tickUploading = MutableStateFlow(false)

    /**
     * YearMonth.toString gives "yyyy-MM", the same form used by pickable and the repository calls.
     */
    private val period = MutableStateFlow(YearMonth.now(ZoneId.of("Asia/Kuala_Lumpur")).toString())
    /**
     * Set from the last call's result: true only when it failed with
     * [MoneyRepository.Offline].
     */
    private val offline = MutableStateFlow(false)

    /** The last paid line, for the undo bar. Cleared on undo or dismiss. */
    private val undo = MutableStateFlow<LineInput?>(null)

    val family: StateFlow<Family?> = families.family

    /**
     * The typed combine overloads take at most five flows, so the four tick flows are first merged
     * into one TickBits value.
     */
    val state: StateFlow<MoneyUiState> = combine(
        period.flatMapLatest { money.month(it) },
        period, offline, undo,
        combine(families.family, tickReceipt, tickRead, tickUploading) { f, d, r, b -> TickBits(f, d, r, b) },
    ) { month, p, off, u, tick ->
        MoneyUiState(month, p, off, u, tick.family, tick.receipt, tick.read, tick.busy)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MoneyUiState(month = null, period = period.value))

    /**
     * flatMapLatest switches to the new month's flow, and refresh fetches that month.
     */
    fun showMonth(p: String) { period.value = p; refresh() }

    fun tick(line: MoneyLine) = set(line, "paid", null, null)

    /** The running receipt upload; [pay] waits for it before ticking. */
    private var tickUpload: Job? = null

    /** The running receipt read; replaced on re-attach and cancelled on clear. */
    private var tickReadJob: Job? = null

    /**
     * The receipt photo is uploaded as soon as it's picked.
     */
    fun attachReceipt(context: Context, uri: Uri) {
        // Read the receipt's numbers while the photo uploads.
        tickReadJob?.cancel()
        tickReadJob = viewModelScope.launch {
            val read = reader.readRows(uri)
            ensureActive()
            val today = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur"))
            // A read that found nothing leaves tickRead null rather than holding an empty result.
            tickRead.value = ReceiptReader.read(read, today).takeUnless { it.empty }
        }
        // Re-attaching replaces the running upload.
        tickUpload?.cancel()
        tickUploading.value = true
        // Started lazily so that tickUpload holds this job before its body runs. Otherwise a fast
        // exit, such as prepare returning null, could reach the finally check before the
        // assignment, and the uploading flag would stay true.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            try {
                val dir = File(context.cacheDir, "receipts")
                val prepared = ReceiptFile
                    .prepare(context, uri, dir) ?: return@launch
                try {
                    money.uploadReceipt(prepared).onSuccess { tickReceipt.value = it }
                } finally {
                    // Runs once uploadReceipt returns, whether it succeeded, failed or was cancelled.
                    prepared.delete()
                }
            } finally {
                // Cancelled attach must not clear the one that replaced it.
                if (tickUpload == coroutineContext[Job]) tickUploading.value = false
            }
        }
        tickUpload = job
        job.start()
    }

    /** The text of the PDF at [uri]; empty when it could not be read. */
    suspend fun readPdf(uri: String): String = reader.read(Uri.parse(uri)).orEmpty()

    /** Drops the pending receipt and cancels its upload. */
    fun clearTickReceipt() {
        // Cancelling does not run the old job's finally at once, and by the time it runs
        // tickUpload no longer matches that job. So the flag is cleared here directly.
        tickUpload?.cancel()
        tickUpload = null
        tickReadJob?.cancel()
        tickUploading.value = false
        tickReceipt.value = null
        tickRead.value = null
    }

    /** Ticks the line as paid once any running receipt upload has finished. */
    fun pay(line: MoneyLine, amountSen: Long, paidBy: Long?) {
        // The upload is captured now, so this payment waits only for the receipt that was attached
        // when Pay was tapped.
        val upload = tickUpload
        viewModelScope.launch {
            upload?.join()
            set(line, "paid", amountSen = amountSen, paidBy = paidBy, receiptId = tickReceipt.value)
            tickReceipt.value = null
            tickRead.value = null
            tickUpload = null
        }
    }
    fun skip(line: MoneyLine) = set(line, "skipped", null, null)
    fun untick(line: MoneyLine) = set(line, "open", null, null)

    /** Deletes the line's commitment. */
    fun delete(line: MoneyLine): Job = viewModelScope.launch {
        offline.value = money.deleteCommitment(line.commitmentId)
            .exceptionOrNull() is MoneyRepository.Offline
    }

    /** Saves [amountSen] as the commitment's amount, or as its portion for a set-aside. */
    fun editAmount(line: MoneyLine, amountSen: Long) {
        // Uses the loaded snapshot. If no month is loaded or the commitment is not in it, nothing
        // is saved.
        val commitment = state.value.month?.commitments
            ?.firstOrNull { it.id == line.commitmentId } ?: return
        viewModelScope.launch {
            // Every field is copied unchanged except the one being edited. For a set-aside,
            // amountSen keeps its total and only the portion changes.
            money.saveCommitment(commitment.id, CommitmentInput(
                kind = commitment.kind,
                name = commitment.name,
                amountSen = if (commitment.kind == "set_aside") commitment.amountSen else amountSen,
                schedule = commitment.schedule,
                dueDay = commitment.dueDay,
                everyMonths = commitment.everyMonths,
                nextDueOn = commitment.nextDueOn,
                anchor = commitment.anchor,
                portionSen = if (commitment.kind == "set_aside") amountSen else commitment.portionSen,
                payerId = commitment.payerId,
                forIds = commitment.forIds,
                reference = commitment.reference,
                note = commitment.note,
                countsAsSpending = commitment.countsAsSpending,
                remindDays = commitment.remindDays,
                period = commitment.period,
            ))
        }
    }

    fun undoLast() {
        // Cleared before the launch, so the bar hides at once and a second tap does nothing.
        val s = undo.value ?: return
        undo.value = null
        // Undo reopens the line and clears its amount and payer. Other fields of the input are
        // kept.
        viewModelScope.launch { money.setLine(s.copy(state = "open", amountSen = null, paidBy = null)) }
    }
    fun dismissUndo() { undo.value = null }

    fun refresh(): Job = viewModelScope.launch { offline.value = money.refresh(period.value).exceptionOrNull() is MoneyRepository.Offline }

    /** Turns the money switch on or off, then refreshes the family and, when on, the month. */
    fun setOn(on: Boolean) = viewModelScope.launch {
        money.setSwitch(on)
        families.refresh()
        // The month is fetched only when the switch is turned on.
        if (on) refresh()
    }

    fun deleteAll() = viewModelScope.launch { money.deleteAll() }

    /** Turns the shop questions on or off. */
    fun setShopQuestions(on: Boolean) = viewModelScope.launch { money.setShopQuestions(on) }

    /**
     * Deletes one spending row by its own [id], not its commitment's.
     */
    fun deleteSpend(id: Long) = viewModelScope.launch {
        offline.value = money.deleteSpend(id).exceptionOrNull() is MoneyRepository.Offline
    }

    private fun set(
        line: MoneyLine,
        state: String,
        amountSen: Long?,
        paidBy: Long?,
        receiptId: Long? = null,
    ) {
        val input = LineInput(line.commitmentId, line.period, line.line, line.borrowId, state, amountSen, paidBy, receiptId)
        viewModelScope.launch {
            val result = money.setLine(input)
            // Reflects only this call, so a success turns the offline flag off again.
            offline.value = result.exceptionOrNull() is MoneyRepository.Offline
            // Only a successful "paid" offers undo. Skip and untick never replace the undo bar.
            if (result.isSuccess && state == "paid") undo.value = input
        }
    }

    companion object {
        /** The months the switcher offers: twelve before [today]'s month to two after it. */
        fun pickable(today: LocalDate = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur"))): List<String> {
            val center = YearMonth.from(today)
            // Gives 15 months, oldest first, with today's month at index 12.
            return (-12..2).map { center.plusMonths(it.toLong()).toString() }
        }
    }
}
