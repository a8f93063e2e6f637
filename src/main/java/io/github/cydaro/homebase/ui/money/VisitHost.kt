package io.github.cydaro.homebase.ui.money

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.push.MoneyVisits

/**
 * Hosts the sheet for one visit: owns a [VisitViewModel] keyed to the visit id, starts it
 * on the visit, and shows the sheet in a dialog. It closes itself when the visit resolves,
 * and cancels the visit's notification.
 */
@Composable
fun VisitHost(
    visitId: Long?,
    month: MoneyMonth?,
    offlineText: String,
    onClose: () -> Unit,
) {
    if (visitId == null) return
    val visit = month?.visits?.firstOrNull { it.id == visitId }
    val context = LocalContext.current
    val model: VisitViewModel =
        hiltViewModel(key = "visit$visitId")
    val state by model.state.collectAsStateWithLifecycle()
    val family by model.family.collectAsStateWithLifecycle()

    // The receipt pick needs the line indexed when it was tapped, not while the pick
    // is on screen.
    var receiptLine by remember { mutableStateOf(0) }
    val pickPhoto = rememberReceiptPicker { uri -> model.photo(context, receiptLine, uri) }

    // Start on the visit when the month has it; otherwise look it up.
    LaunchedEffect(visitId, visit != null) {
        // The effect is keyed on whether the visit is present, so it runs again once the month
        // gains the visit, switching from lookFor to start.
        if (visit != null) {
            // needsName is true only when the visit has no place id.
            model.start(visitId, visit.lat, visit.lng, needsName = visit.placeId == null)
        } else {
            model.lookFor(visitId)
        }
    }

    // When it resolves, the notification goes and the host closes.
    LaunchedEffect(state) {
        // This runs on every state change, but onClose and the notification cancel only happen
        // once closes reports true for this visit id.
        if (state.closes(visitId)) {
            state.closedWith?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
            MoneyVisits.cancel(context, visitId)
            onClose()
        }
    }

    // Nothing is shown while the visit is being looked up; both effects above are already running.
    if (visit == null) {
        // It can only give up while the visit is still being looked up.
        LaunchedEffect(state) { if (state.givesUp(visitId, found = false)) onClose() }
        return
    }

    val place = month?.places?.firstOrNull { it.placeId == visit.placeId }
    // The allowance the place's money comes from, if it has one.
    val allowanceId = place?.allowanceId

    // Adding a shop from the sheet opens AddShopHost over it, then hands the new shop
    // back with the line it was added for.
    var addingShopForLine by remember(visitId) { mutableStateOf<Int?>(null) }
    // Remembered per visit id, so a shop added for another visit's line never carries over.
    var pendingShop by remember(visitId) { mutableStateOf<Pair<Int, ShopChoice>?>(null) }
    val nearAt = Fix(visit.lat, visit.lng, 10f)

    // Without usePlatformDefaultWidth = false the dialog keeps the platform's narrower default
    // width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The add-a-shop flow opens over the sheet.
        AddShopHost(
            open = addingShopForLine != null,
            pinAt = nearAt,
            onShop = { shop ->
                val line = addingShopForLine
                if (line != null) pendingShop = line to shop
            },
            onClose = { addingShopForLine = null },
        )
        // An "offline" error is shown as offlineText; any other error shows as it is.
        VisitSheet(
            visit = visit,
            members = family?.members ?: emptyList(),
            me = family?.myMemberId,
            shops = month?.shops ?: emptyList(),
            allowances = month?.commitments
                ?.filter { it.kind == "allowance" && it.active }
                ?.map { PotChoice(it.id, it.name) }
                ?: emptyList(),
            linkedAllowance = allowanceId,
            areaName = state.areaName,
            receiptIds = state.receiptIds,
            error = state.error?.let { e -> if (e == "offline") offlineText else e },
            busy = state.busy,
            onPhoto = { index ->
                receiptLine = index
                pickPhoto()
            },
            onSave = { input -> model.save(visit.id, input) },
            onSkip = { model.skip(visit.id) },
            onDismiss = onClose,
            addedShop = pendingShop,
            onAddShop = { index -> addingShopForLine = index },
            reads = state.reads,
        )
    }
}
