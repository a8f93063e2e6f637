package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.places.Fix

import kotlinx.coroutines.delay

/**
 * The "save a new shop" flow: it starts the view model at [pinAt] (or at the current location
 * when null) and shows the save sheet — or, when a shop is already matched there, the
 * "use it or save another?" dialog. Once a shop comes out, it is handed to [onShop] and the
 * flow closes.
 */
@Composable
fun AddShopHost(
    open: Boolean,
    onShop: (ShopChoice) -> Unit,
    onClose: () -> Unit,
    /** A spot already chosen on the map; null means "use my current location". */
    pinAt: Fix? = null,
) {
    // Returning here drops the effects below, so reopening runs start again.
    if (!open) return
    val vm: AddShopViewModel = hiltViewModel()
    val ui by vm.state.collectAsStateWithLifecycle()

    // Keyed on Unit, so start runs once each time the flow opens, not on every recomposition.
    LaunchedEffect(Unit) { vm.start(pinAt) }
    // On save, say "reused: <name>" for a beat before the flow hands the shop back.
    LaunchedEffect(ui.result) {
        if (ui.result != null) {
            if (ui.reusedName != null) delay(1200)
            // Only a non-null shop from take is handed back; otherwise neither onShop nor onClose
            // runs and the flow stays open.
            vm.take()?.let { shop ->
                onShop(shop)
                onClose()
            }
        }
    }

    val match = ui.match
    // A match replaces the save sheet; dismissing either closes the flow.
    if (match != null) {
        ShopMatchDialog(
            match = match,
            onUse = vm::useMatch,
            onSaveUnpinned = vm::saveUnpinned,
            onDismiss = onClose,
        )
    } else {
        AddShopSheet(
            fix = ui.fix,
            saving = ui.saving,
            note = ui.reusedName?.let { stringResource(R.string.money_shop_reused, it) },
            onSave = vm::save,
            onDismiss = onClose,
        )
    }
}
