package io.github.cydaro.homebase.ui.money

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.media.ReceiptFile
import io.github.cydaro.homebase.data.money.LineInput
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.ui.nav.BillRoute
import java.io.File
import java.time.YearMonth
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class BillViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val money: MoneyRepository,
    families: FamilyRepository,
) : ViewModel() {

    val family = families.family

    private val id: Long = handle.toRoute<BillRoute>().id

    private val _state = MutableStateFlow(BillUi())
    val state = _state.asStateFlow()

    // This month's main row for this bill, if there is one.
    private val period = YearMonth.now(ZoneId.of("Asia/Kuala_Lumpur")).toString()
    val current: StateFlow<MoneyLine?> = money.month(period)
        .map { m ->
            m?.let { (it.lines + it.overdue).firstOrNull { l -> l.commitmentId == id && l.period == period && l.line == "main" } }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun pay(line: MoneyLine, amountSen: Long, paidBy: Long?) = set(line, "paid", amountSen, paidBy)
    fun skip(line: MoneyLine) = set(line, "skipped", null, null)
    fun untick(line: MoneyLine) = set(line, "open", null, null)
    private fun set(line: MoneyLine, state: String, amountSen: Long?, paidBy: Long?) = viewModelScope.launch {
        money.setLine(LineInput(line.commitmentId, line.period, line.line, line.borrowId, state, amountSen, paidBy, null))
            .onSuccess { load() }.onFailure { e -> _state.value = _state.value.copy(error = e.message) }
    }

    fun load() = viewModelScope.launch {
        money.bill(id)
            .onSuccess { h -> _state.value = BillUi(history = h) }
            .onFailure { e -> _state.value = _state.value.copy(error = e.message) }
    }

    /** Prepare, upload and attach a receipt for [month]. */
    fun attach(context: Context, month: String, uri: Uri) = viewModelScope.launch {
        val file = ReceiptFile.prepare(context, uri, File(context.cacheDir, "receipts")) ?: return@launch
        val receiptId = money.uploadReceipt(file)
            .onFailure { e -> _state.value = _state.value.copy(error = e.message) }
            .getOrNull()
        file.delete()
        receiptId ?: return@launch
        money.attachBillReceipt(id, month, receiptId)
            .onSuccess { h -> _state.value = BillUi(history = h) }
            .onFailure { e -> _state.value = _state.value.copy(error = e.message) }
    }

    fun remove(month: String) = viewModelScope.launch {
        money.attachBillReceipt(id, month, null)
            .onSuccess { h -> _state.value = BillUi(history = h) }
            .onFailure { e -> _state.value = _state.value.copy(error = e.message) }
    }
}
