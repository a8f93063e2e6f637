package io.github.cydaro.homebase.ui.money

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.media.ReceiptFile
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.SpendInput
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.notice.ReceiptRead
import io.github.cydaro.homebase.data.notice.ReceiptReader
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Spend logger that can read a paid receipt: when a photo is attached it
 * is read on-device, prepared, uploaded, and attached to the spend being
 * saved.
 */
@HiltViewModel
class QuickAddViewModel @Inject constructor(
    private val money: MoneyRepository,
    families: FamilyRepository,
    private val reader: NoticeReader,
) : ViewModel() {

    /**
     * Year and month of today's date in that zone, the first seven characters of the ISO form,
     * used to pick the month.
     */
    private val period =
        LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).toString().take(7)

    /** Attachment ID of the uploaded paid receipt, null when none attached. */
    private val receipt = MutableStateFlow<Long?>(null)

    /** What the on-device reader saw on the attached photo, for the banner. */
    private val read = MutableStateFlow<ReceiptRead?>(null)
    private val done = MutableStateFlow(false)

    /** Holds the save button while the attachment is still uploading. */
    private val uploadingNow = MutableStateFlow(false)
    private var uploading: Job? = null
    private var reading: Job? = null
    private val saving = MutableStateFlow(false)

    val family: StateFlow<Family?> = families.family

    /**
     * Busy means uploading or saving, so the save button stays held during both.
     */
    val state: StateFlow<QuickAddUi> = combine(
        combine(
            money.month(period),
            receipt,
            done,
            read,
        ) { month, receiptId, isDone, receiptRead ->
            QuickAddUi(
                allowances = month?.commitments.orEmpty()
                    .filter { it.kind == "allowance" && it.active }
                    .map { PotChoice(it.id, it.name) },
                receiptId = receiptId,
                done = isDone,
                shops = month?.shops.orEmpty(),
                read = receiptRead,
            )
        },
        combine(uploadingNow, saving) { a, b -> a || b },
    ) { ui, busy ->
        ui.copy(busy = busy)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), QuickAddUi())

    /** Reads a picked photo on-device, prepares it and starts uploading it. */
    fun photo(context: Context, uri: Uri) {
        // Read the photo on-device while it uploads below.
        reading?.cancel()
        reading = viewModelScope.launch {
            val lines = reader.readRows(uri)
            ensureActive()
            val today = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur"))
            val parsed = ReceiptReader.read(lines, today)
            // A read that found nothing leaves no banner.
            read.value = parsed.takeUnless { it.empty }
        }
        // A newer photo replaces the one still uploading.
        uploading?.cancel()
        receipt.value = null
        uploadingNow.value = true
        uploading = viewModelScope.launch {
            try {
                // When the photo cannot be prepared nothing is uploaded; the finally block still
                // clears the flag.
                val file = ReceiptFile.prepare(context, uri, File(context.cacheDir, "receipts"))
                    ?: return@launch
                try {
                    money.uploadReceipt(file).onSuccess { receipt.value = it }
                } finally {
                    file.delete()
                }
            } finally {
                // Only the job still held in uploading may clear the flag; an older upload
                // cancelled by a newer photo must not release the save button while the newer one
                // runs.
                if (uploading == null || uploading == coroutineContext[Job]) {
                    uploadingNow.value = false
                }
            }
        }
    }

    fun save(input: SpendInput) {
        // Drops repeat taps; the flag is checked and set before the coroutine starts, so only one
        // save runs at a time.
        if (saving.value) return
        saving.value = true
        viewModelScope.launch {
            try {
                // Never save an attachment-less spend while a photo is still
                // in flight — wait for the upload to land on the spend.
                uploading?.join()
                // A receipt ID already on the input wins over the uploaded one.
                money.addSpend(input.copy(receiptId = input.receiptId ?: receipt.value))
                    .onSuccess { done.value = true }
            } finally {
                saving.value = false
            }
        }
    }

    fun reset() {
        reading?.cancel()
        reading = null
        uploading?.cancel()
        // Cleared so that a later save does not wait on the cancelled upload.
        uploading = null
        uploadingNow.value = false
        receipt.value = null
        done.value = false
        read.value = null
    }

    /** Detaches a mistakenly-picked photo before it rides along on the spend. */
    fun removePhoto() {
        reading?.cancel()
        reading = null
        uploading?.cancel()
        uploading = null
        uploadingNow.value = false
        receipt.value = null
        read.value = null
    }

}
