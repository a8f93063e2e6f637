/*
 * Holds the form state for editing one existing spend. load fills a SpendEditUi from the
 * repository. photo and removePhoto change only the receipt fields. save and delete both go
 * through work, which marks the form busy and then done or errored. load must succeed before save
 * or delete do anything, because work returns early while no spend is loaded.
 */
package io.github.cydaro.homebase.ui.money

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.media.ReceiptFile
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.money.SpendInput
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The edit sheet's state and actions, one spend at a time.
 */
class SpendEditViewModel @Inject constructor(
    private val money: MoneyRepository,
    families: FamilyRepository,
) : ViewModel() {

    val family: StateFlow<Family?> = families.family

    /**
     * The ISO date's first seven characters give the year-month key. It is computed once, so the
     * month shown does not roll over while this view model lives.
     */
    private val period = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).toString().take(7)

    /** The current month's money, shared while it is observed. */
    val month: StateFlow<MoneyMonth?> = money
        .month(period)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _state = MutableStateFlow(SpendEditUi())
    val state: StateFlow<SpendEditUi> = _state.asStateFlow()

    fun load(id: Long) = viewModelScope.launch {
        // A failed load also sets done, so the sheet closes with the error instead of showing an
        // empty form.
        money.spend(id)
            .onSuccess { s ->
                _state.value = SpendEditUi(
                    spend = s,
                    receiptId = s.receiptId,
                    receiptUrl = s.receiptUrl,
                )
            }
            .onFailure { _state.value = _state.value.copy(error = it.message, done = true) }
    }

    /** Prepares the picked photo, uploads it as the receipt, then removes the temporary file. */
    fun photo(context: Context, uri: Uri) = viewModelScope.launch {
        val file = ReceiptFile.prepare(context, uri, File(context.cacheDir, "receipts"))
            ?: return@launch
        // The new id has no URL yet, so receiptUrl is cleared. A failed upload leaves the previous
        // receipt in place.
        money.uploadReceipt(file).onSuccess { _state.value = _state.value.copy(receiptId = it, receiptUrl = null) }
        // The temporary file is deleted after both a successful and a failed upload.
        file.delete()
    }

    /** Clears the receipt photo from the form. */
    fun removePhoto() {
        _state.value = _state.value.copy(receiptId = null, receiptUrl = null)
    }

    /**
     * Only the changes between the loaded spend and the new input are sent.
     */
    fun save(input: SpendInput) = work { money.updateSpend(it.id, SpendEdit.changes(it, input)) }

    fun delete() = work { money.deleteSpend(it.id) }

    private fun work(action: suspend (Spend) -> Result<Any?>) {
        // The busy check and flag are set synchronously, before launching. A second tap during a
        // running save or delete therefore returns without starting another action.
        val spend = _state.value.spend ?: return
        if (_state.value.busy) return
        // The old error is cleared so that a retry starts clean.
        _state.value = _state.value.copy(error = null, busy = true)
        viewModelScope.launch {
            action(spend)
                .onSuccess { _state.value = _state.value.copy(done = true, busy = false) }
                .onFailure { _state.value = _state.value.copy(error = it.message, busy = false) }
        }
    }
}
