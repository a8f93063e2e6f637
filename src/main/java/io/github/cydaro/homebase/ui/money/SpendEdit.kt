package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.money.SpendInput
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Which properties of a spend a form edit actually changed, as a partial JSON object. Only the
 * keys whose value differs from the spend as it was are included. `for_ids` counts as changed
 * only given *different ids*, not a different order. `spent_on` is compared against the date
 * part (first 10 characters) of the stored value.
 */
object SpendEdit {
    /**
     * Yields an empty object when the input matches the spend in every compared field.
     */
    fun changes(was: Spend, now: SpendInput): JsonObject = buildJsonObject {
        if (now.amountSen != was.amountSen) put("amount_sen", now.amountSen)
        if (now.what != was.what) put("what", now.what)
        if (now.spentOn != was.spentOn.take(10)) put("spent_on", now.spentOn)
        // A cleared optional id is sent as JSON null, not left out, so an absent key means
        // unchanged while a null value means cleared.
        if (now.paidBy != was.paidBy) put("paid_by", num(now.paidBy))
        if (now.forIds.sorted() != was.forIds.sorted()) {
            // The array is sent sorted: stored [1, 3] with input [3, 1] adds no key, while input
            // [3, 2] sends [2, 3].
            putJsonArray("for_ids") { now.forIds.sorted().forEach { add(JsonPrimitive(it)) } }
        }
        if (now.allowanceId != was.allowanceId) put("allowance_id", num(now.allowanceId))
        if (now.receiptId != was.receiptId) put("receipt_id", num(now.receiptId))
        if (now.shopId != was.shopId) put("shop_id", num(now.shopId))
    }

    // An optional number: a value becomes a JSON number, null becomes JSON null.
    private fun num(v: Long?): JsonPrimitive = if (v == null) JsonNull else JsonPrimitive(v)
}

/** Loads the spend with [id] into the quick-add sheet for editing; calls [onClose] once the edit is done. */
@Composable
fun SpendEditHost(id: Long?, onClose: () -> Unit) {
    if (id == null) return
    // Keying the view model by id gives each spend its own instance, so switching ids does not
    // reuse state from the previous one.
    val vm: SpendEditViewModel = hiltViewModel(key = "spend_edit_$id")
    val st by vm.state.collectAsStateWithLifecycle()
    val month by vm.month.collectAsStateWithLifecycle()
    val family by vm.family.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val pickReceipt = rememberReceiptPicker { vm.photo(context, it) }

    LaunchedEffect(id) { vm.load(id) }
    // Runs whenever done changes and closes only when it turns true, once per save or delete.
    LaunchedEffect(st.done) { if (st.done) onClose() }

    var showAddShop by remember { mutableStateOf(false) }
    var pendingShop by remember { mutableStateOf<ShopChoice?>(null) }
    val addShopVm: AddShopViewModel = hiltViewModel()
    AddShopHost(showAddShop, { pendingShop = it }, { showAddShop = false })

    // Nothing is drawn until load has filled in the spend.
    val spend = st.spend ?: return
    // Only active allowance commitments can be picked as a pot.
    val pots = month?.commitments.orEmpty()
        .filter { it.kind == "allowance" && it.active }
        .map { PotChoice(it.id, it.name) }

    QuickAddSheet(
        family?.members.orEmpty(),
        pots,
        LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")),
        family?.myMemberId,
        spend.allowanceId,
        st.receiptId,
        pickReceipt,
        vm::removePhoto,
        { input, choice ->
            // A shop typed in but not saved yet is created first, then the spend is saved with its id.
            if (choice != null && choice.id == null) {
                // The spend is saved only after ensure hands back the stored shop.
                addShopVm.ensure(choice) { s -> vm.save(input.copy(shopId = s.id)) }
            } else {
                vm.save(input)
            }
        },
        onClose,
        month?.shops.orEmpty(),
        pendingShop,
        { showAddShop = true },
        spend,
        st.receiptUrl,
        { ReceiptViewer.open(context, it) },
        st.error,
        busy = st.busy,
        onDelete = vm::delete,
    )
}
