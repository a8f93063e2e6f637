package io.github.cydaro.homebase.ui.money

import android.net.Uri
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
import java.time.LocalDate
import java.time.ZoneId

/**
 * Wires the quick-add flow (receipt photo and shop are both optional):
 *  - QuickAddSheet
 *  - the inline add-shop host for a new shop.
 *
 * [presetAllowance] pre-selects the allowance when the sheet opens;
 * null otherwise.
 */
@Composable
fun QuickAddHost(
    open: Boolean,
    presetAllowance: Long?,
    onClose: () -> Unit,
) {
    // Returning before any state is remembered means closing the sheet drops addShopOpen and
    // pendingShop, so each opening starts with no pending shop and the add-shop host closed.
    if (!open) return
    val model: QuickAddViewModel = hiltViewModel()
    val state by model.state.collectAsStateWithLifecycle()
    val family by model.family.collectAsStateWithLifecycle()

    val context = LocalContext.current
    val pickReceipt = rememberReceiptPicker(
        onPicked = remember(model, context) { { uri: Uri -> model.photo(context, uri) } },
    )

    // Once the save is done, reset the model and close the sheet.
    LaunchedEffect(state.done) {
        // The effect reruns whenever done changes, including back to false, so only a true value
        // resets and closes.
        if (state.done) {
            model.reset()
            onClose()
        }
    }

    // Shop list and the shop picked in the inline add-shop host.
    val shops = state.shops
    var addShopOpen by remember { mutableStateOf(false) }
    var pendingShop by remember { mutableStateOf<ShopChoice?>(null) }
    val addShopModel: AddShopViewModel = hiltViewModel()

    AddShopHost(
        open = addShopOpen,
        onShop = { pendingShop = it },
        onClose = { addShopOpen = false },
    )

    // Today is taken in the Asia/Kuala_Lumpur zone, not the device zone, so the default date
    // follows that zone.
    QuickAddSheet(
        members = family?.members ?: emptyList(),
        allowances = state.allowances,
        today = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")),
        me = family?.myMemberId,
        presetAllowance = presetAllowance,
        receiptId = state.receiptId,
        read = state.read,
        busy = state.busy,
        addedShop = pendingShop,
        onPhoto = pickReceipt,
        onRemovePhoto = model::removePhoto,
        shops = shops,
        onAddShop = remember { { addShopOpen = true } },
        onSave = remember(model, addShopModel) {
            { input, chosen ->
                // A new shop is created first; the spend then carries its id.
                if (chosen != null && chosen.id == null) {
                    // A chosen shop with a null id does not exist yet, so the spend is saved only
                    // inside the callback, once the created shop's id is known.
                    addShopModel.ensure(chosen) { created ->
                        model.save(input.copy(shopId = created.id))
                    }
                } else {
                    // No shop, or an existing shop, saves the input unchanged.
                    model.save(input)
                }
            }
        },
        onDismiss = remember(model, onClose) { { model.reset(); onClose() } },
    )
}
