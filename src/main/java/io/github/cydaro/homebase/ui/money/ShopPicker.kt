/*
 * Composable UI for choosing which shop an entry belongs to, adding a new shop, and resolving a
 * pin that lands on an existing shop. ShopPicker shows a header with an add link and a row of
 * chips, and decides which chip is selected by comparing each one to the caller's picked value
 * with sameAs. AddShopSheet keeps only the typed name and the pin toggle as local state, allows
 * pinning only when the fix accuracy is within PIN_ACCURACY_M, and hands the name and the
 * effective pin to onSave. ShopMatchDialog lets the caller choose between the matched shop and
 * saving unpinned. Nothing here persists data: shop lists, the picked shop, the saving flag and
 * the note all come from the caller, and every action goes back out through callbacks.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import kotlin.math.roundToInt

/** The fix's reported accuracy (metres) must be at most this to offer the pin toggle. */
const val PIN_ACCURACY_M = 50

/** Is this shop the picked one? Matched by id, else placeId, else name (trimmed, case-insensitive). */
fun ShopChoice.sameAs(other: ShopChoice?): Boolean = other != null && when {
    id != null && other.id != null -> id == other.id
    placeId != null && other.placeId != null -> placeId == other.placeId
    else -> name.trim().equals(other.name.trim(), ignoreCase = true)
}

/**
 * The recent/favourite shop chips in one scrolling row, plus a trailing "add a shop" link.
 * Tapping the picked chip again clears it (back to "not at a shop").
 */
@Composable
fun ShopPicker(
    label: String,
    shops: List<ShopChoice>,
    picked: ShopChoice?,
    onPick: (ShopChoice?) -> Unit,
    onAdd: () -> Unit,
) {
    // The label takes weight 1f, which pushes the add link to the trailing edge of the header row.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // Clip comes before clickable so the ripple stays inside the rounded shape. Padding comes
        // after clickable, so the padding is part of the touch target.
        Text(
            stringResource(R.string.money_shop_add),
            color = limeInk,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = onAdd)
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .testTag("shop_add"),
        )
    }
    // With an empty list only the header row is shown, and the chip row is never composed.
    if (shops.isNotEmpty()) {
        Row(
            // Chips scroll sideways in one row.
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Selection is recomputed from picked on every composition. Because sameAs falls back
            // to the trimmed name, ignoring case, a picked "Kedai Ali " with null ids still
            // highlights a chip named "kedai ali". If several chips match, all of them highlight.
            shops.forEach { shop ->
                val selected = shop.sameAs(picked)
                // Favourite shops get a star prefix. Other shops get no prefix.
                val star = if (shop.favourite) "★ " else ""
                // Tapping a selected chip sends null, which clears the pick. Tapping any other
                // chip sends that shop. The background is drawn after the clip, so it fills only
                // the rounded shape.
                Text(
                    text = "$star${shop.name}",
                    color = if (selected) ink else textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (selected) lime else cardRaised)
                        .clickable { onPick(if (selected) null else shop) }
                        .padding(horizontal = 12.dp, vertical = 7.dp)
                        .testTag("shop_chip"),
                )
            }
        }
    }
}

/**
 * Name a shop, with the pin toggle grounded in a measured [fix]: it's offered only when the fix is
 * tight enough ([PIN_ACCURACY_M]) and then defaults ON. [note], when present, is shown inline.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddShopSheet(
    fix: Fix?,
    saving: Boolean,
    note: String?,
    onSave: (name: String, pin: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // The name is remembered without keys. It survives recomposition while the sheet stays
    // composed and starts empty each time the sheet enters composition.
    var name by remember { mutableStateOf("") }
    // The comparison is inclusive. For example, an accuracy of 50.0 is usable, 50.4 is not, and a
    // null fix is never usable.
    val usable = fix != null && fix.accuracy <= PIN_ACCURACY_M
    // A manual toggle lasts only until usable flips. A change from false to true turns the pin on,
    // and a change from true to false turns it off.
    var pin by remember(usable) { mutableStateOf(usable) } // re-defaults whenever usability changes
    // The sheet opens fully expanded and skips the half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Swipe or scrim dismissals only call onDismiss. The sheet stays on screen for as long as the
    // caller keeps composing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = cardDark,
    ) {
        // navigationBarsPadding keeps the save button above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.money_shop_add_title), color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)

            // Input longer than 60 characters, such as pasted text, is cut to its first 60
            // characters.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it.take(60) },
                label = { Text(stringResource(R.string.money_shop_name)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("shop_name"),
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(cardRaised)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The text column takes all the width left over after the spacer and the switch.
                Column(modifier = Modifier.weight(1f)) {
                    // The value is rounded only for display. For example, 12.6 metres shows as 13.
                    val accuracy = fix?.accuracy?.roundToInt()
                    Text(
                        stringResource(if (usable) R.string.money_shop_pin else R.string.money_shop_pin_cant),
                        color = if (usable) textPrimary else textMuted,
                        fontWeight = FontWeight.Bold,
                    )
                    // There are three cases. A usable fix shows the hint with its accuracy, and
                    // the 0 fallback cannot be reached because usable implies a non-null fix. A
                    // fix that is present but too loose, say 87, shows the weak message with 87.
                    // No fix at all shows the none message.
                    Text(
                        when {
                            usable -> stringResource(R.string.money_shop_pin_hint, accuracy ?: 0)
                            accuracy != null -> stringResource(R.string.money_shop_pin_weak, accuracy)
                            else -> stringResource(R.string.money_shop_pin_none)
                        },
                        color = textSecondary,
                        fontSize = 12.sp,
                    )
                }
                Spacer(Modifier.width(10.dp))
                // checked is ANDed with usable, so the switch always reads off while disabled,
                // whatever pin holds.
                Switch(
                    checked = pin && usable,
                    onCheckedChange = { pin = it },
                    enabled = usable, // can't pin what we can't measure
                    modifier = Modifier.testTag("shop_pin"),
                )
            }
            // This note is shown whether or not pinning is possible.
            Text(stringResource(R.string.money_shop_pin_note), color = textMuted, fontSize = 12.sp)

            // When note is null, nothing is added to the column.
            if (note != null) Text(note, color = limeInk, fontSize = 14.sp, fontWeight = FontWeight.Bold)

            // The saved pin is pin && usable again, so a pin is sent only with a usable fix. The
            // name is trimmed before saving, so "  Kedai Ali " becomes "Kedai Ali". The button
            // stays disabled while the name is blank or while saving is true, which blocks repeat
            // taps during a save.
            Button(
                onClick = { onSave(name.trim(), pin && usable) },
                enabled = name.isNotBlank() && !saving,
                colors = ButtonDefaults.buttonColors(containerColor = lime, contentColor = ink),
                modifier = Modifier.fillMaxWidth().testTag("shop_save"),
            ) {
                // The label stays the same while saving. Only the button's enabled state changes.
                Text(stringResource(R.string.money_shop_save), fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

/**
 * The pin matched an existing shop: use that one, or save this shop without a pin.
 */
@Composable
fun ShopMatchDialog(
    match: ShopChoice,
    onUse: () -> Unit,
    onSaveUnpinned: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Both choices are stacked full width inside confirmButton and there is no dismissButton.
    // Tapping outside the dialog or pressing back calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.money_shop_already_pinned, match.name), color = textPrimary, fontWeight = FontWeight.ExtraBold) },
        text = { Text(stringResource(R.string.money_shop_already_pinned_body), color = textSecondary) },
        confirmButton = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = onUse,
                    colors = ButtonDefaults.buttonColors(containerColor = lime, contentColor = ink),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // maxLines 1 keeps a long shop name from wrapping and making the primary
                    // button taller.
                    Text(stringResource(R.string.money_shop_use, match.name), fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center, maxLines = 1)
                }
                // This secondary action uses the raised card colours, so it reads as less
                // prominent than using the match.
                Button(
                    onClick = onSaveUnpinned,
                    colors = ButtonDefaults.buttonColors(containerColor = cardRaised, contentColor = textPrimary),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The button takes no argument. The caller decides which name to save without
                    // a pin.
                    Text(stringResource(R.string.money_shop_save_unpinned), fontWeight = FontWeight.Bold)
                }
            }
        },
        containerColor = cardDark,
    )
}
