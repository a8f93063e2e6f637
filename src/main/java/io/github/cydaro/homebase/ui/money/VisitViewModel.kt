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
import io.github.cydaro.homebase.data.money.VisitSaveInput
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.notice.ReceiptReader
import io.github.cydaro.homebase.data.places.AreaName
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State for a shop visit screen.
 *
 * - [start] resets the state for the visit and, when asked, looks up the
 *   area name.
 * - The photos attach to the visit by index, as they are taken.
 * - [save] and [skip] settle the visit through [MoneyRepository].
 */
@HiltViewModel
class VisitViewModel @Inject constructor(
    private val money: MoneyRepository,
    private val area: AreaName,
    families: FamilyRepository,
    private val reader: NoticeReader,
) : ViewModel() {

    /** The current family, from [FamilyRepository]. */
    val family: StateFlow<Family?> = families.family

    private val _state = MutableStateFlow(VisitUi())
    val state: StateFlow<VisitUi> = _state.asStateFlow()

    /**
     * Start over when asked for a visit that isn't the current one, then
     * refresh the current visit.
     */
    fun lookFor(visitId: Long) {
        // Asking again for the current visit keeps its photos, readings and receipt ids.
        if (_state.value.visitId == visitId) return
        _state.value = VisitUi(visitId = visitId)
        // Marked as refreshed only if the visit is still the one looked for.
        viewModelScope.launch {
            money.refreshCurrent()
            if (_state.value.visitId == visitId) _state.value = _state.value.copy(checked = true)
        }
    }

    fun start(visitId: Long, lat: Double, lng: Double, needsName: Boolean) {
        // Unlike lookFor, this always starts from a fresh state, so photos, readings and the area
        // name already held for the same visit are dropped.
        _state.value = VisitUi(visitId = visitId)
        if (!needsName) return

        // The area name is looked up only when needed; a failed lookup leaves it null.
        viewModelScope.launch {
            val name = withContext(Dispatchers.IO) {
                runCatching { area(lat, lng) }.getOrNull()
            }
            if (_state.value.visitId == visitId) _state.value = _state.value.copy(areaName = name)
        }
    }

    /** A photo has been taken. It is read and uploaded under its index. */
    fun photo(context: Context, index: Int, uri: Uri) = viewModelScope.launch {
        // The read runs on its own track, and the upload does not wait on it.
        launch { readPhoto(uri, index) }
        // When the file can't be prepared nothing is uploaded, though the reading launched above
        // still runs.
        val file = ReceiptFile.prepare(context, uri, File(context.cacheDir, "receipts")) ?: return@launch
        // A photo taken again under the same index replaces that index's receipt id.
        money.uploadReceipt(file).onSuccess { id ->
            _state.value = _state.value.copy(receiptIds = _state.value.receiptIds + (index to id))
        }
        // The cached copy is deleted whether or not the upload succeeded.
        file.delete()
    }

    /**
     * What the photo says, kept under its index unless the reading is empty.
     */
    private suspend fun readPhoto(uri: Uri, index: Int) {
        val rows = reader.readRows(uri)
        // The reference date is today in a fixed zone, whatever zone the device is set to.
        val read = ReceiptReader.read(rows, LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")))
        // An empty reading leaves any earlier reading under the same index in place.
        if (!read.empty) {
            _state.value = _state.value.copy(reads = _state.value.reads + (index to read))
        }
    }

    /** Saves the answers for the visit. */
    fun save(visitId: Long, input: VisitSaveInput) {
        // The previous error is cleared before the new attempt runs.
        _state.value = _state.value.copy(busy = true, error = null)
        viewModelScope.launch { finish(money.saveVisit(visitId, input)) }
    }

    /**
     * Leave without buying anything.
     */
    fun skip(visitId: Long) = viewModelScope.launch {
        finish(money.skipVisit(visitId))
    }

    /**
     * Applies the result of a save or skip to the state.
     */
    private fun finish(result: kotlin.Result<Unit>) {
        result.onSuccess {
            _state.value = _state.value.copy(busy = false, done = true)
        }.onFailure { e ->
            _state.value = if (e is MoneyRepository.AlreadySettled) {
                _state.value.copy(busy = false, closedWith = e.message)
            } else {
                _state.value.copy(
                    busy = false,
                    error = if (e is MoneyRepository.Offline) "offline" else e.message,
                )
            }
        }
    }

    fun setShopQuestions(on: Boolean) = viewModelScope.launch {
        money.setShopQuestions(on)
    }
}
