/*
 * Shows the saved shops that are not favourites as a scrollable list, where each row swipes open
 * to rename, pin or unpin, and delete the shop. Pin and unpin call the caller's callbacks straight
 * away. Rename and delete first store the chosen shop in local state, which opens a dialog drawn
 * after the main column. Each dialog clears that state before it hands the result to the caller.
 * The caller owns the shop list and any saving, and the screen simply redraws from whatever
 * `shops` it is given next.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SwipeButton
import io.github.cydaro.homebase.ui.common.SwipeRow
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.money.MoneyArtwork
import io.github.cydaro.homebase.ui.money.MoneyTopBar
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.theme.HbTint

import java.time.ZoneId

/**
 * Holds no shop data of its own; every change goes out through the callbacks, and an optional
 * `message` appears as a bold line under the hint.
 */
@Composable
fun ShopsScreen(
    shops: List<ShopChoice>,
    onRename: (ShopChoice, String) -> Unit,
    onPin: (ShopChoice) -> Unit,
    onUnpin: (ShopChoice) -> Unit,
    onDelete: (ShopChoice) -> Unit,
    onBack: () -> Unit,
    message: String? = null,
) {
    // Only saved, non-favourite shops are managed here.
    val quick = shops.filter { !it.favourite && it.id != null }
    // The shop being renamed, or null when no rename dialog is open; `remember` keeps it across
    // recompositions but not across activity recreation.
    var renameTarget by remember { mutableStateOf<ShopChoice?>(null) }
    // The shop waiting for delete confirmation; while it is non-null the confirm dialog is shown.
    var deleteTarget by remember { mutableStateOf<ShopChoice?>(null) }

    // The background is applied before the inset paddings so the dark colour fills behind the
    // system bars, and the 16dp padding comes after `verticalScroll` so it scrolls with the
    // content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(night)
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The top bar's back action goes straight to `onBack`.
        MoneyTopBar(stringResource(R.string.money_shops_title), onBack)
        Text(
            stringResource(R.string.money_shops_hint),
            style = HbType.meta,
            color = textSecondary,
        )
        // The message line takes no space at all when `message` is null.
        if (message != null) {
            Text(message, style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = limeInk)
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(HbShape.card)
                .background(cardDark),
        ) {
            // With no qualifying shops, this placeholder is the card's only content, because the
            // loop below draws nothing.
            if (quick.isEmpty()) {
                Text(
                    stringResource(R.string.money_shops_none),
                    style = HbType.body,
                    color = textMuted,
                    modifier = Modifier.padding(16.dp),
                )
            }
            // A divider goes only before rows after the first, so three shops get two dividers.
            quick.forEachIndexed { index, shop ->
                if (index > 0) HorizontalDivider(color = lineDark)
                // This cannot throw, because `quick` keeps only shops whose id is not null.
                val id = shop.id!!
                // Every row gets exactly three buttons in this order: rename, then pin or unpin,
                // then delete. Their test tags carry the shop id so each row's buttons can be
                // found on their own.
                val buttons = buildList {
                    add(
                        SwipeButton(
                            label = stringResource(R.string.money_shops_rename),
                            tag = "shop_rename_$id",
                            colour = cardRaised,
                            onClick = { renameTarget = shop },
                        )
                    )
                    // The pinned flag decides which of the two toggle buttons appears, and both
                    // use the same Sky tint colour.
                    if (shop.pinned) {
                        add(
                            SwipeButton(
                                label = stringResource(R.string.money_shops_unpin),
                                tag = "shop_unpin_$id",
                                colour = hb.tints.getValue(HbTint.Sky).first,
                                onClick = { onUnpin(shop) },
                            )
                        )
                    } else {
                        add(
                            SwipeButton(
                                label = stringResource(R.string.money_shops_pin),
                                tag = "shop_pin_$id",
                                colour = hb.tints.getValue(HbTint.Sky).first,
                                onClick = { onPin(shop) },
                            )
                        )
                    }
                    // Delete does not call `onDelete` here; it only marks the shop so the confirm
                    // dialog can ask first.
                    add(
                        SwipeButton(
                            label = stringResource(R.string.money_delete),
                            tag = "shop_delete_$id",
                            colour = danger,
                            onClick = { deleteTarget = shop },
                        )
                    )
                }
                // The rows use square corners because the enclosing column already clips the whole
                // list to the card shape.
                SwipeRow(
                    id,
                    buttons,
                    null,
                    modifier = Modifier
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .testTag("shop_row_$id"),
                    shape = RoundedCornerShape(0.dp),
                ) {
                    // The icon and its tint are chosen from the shop's name.
                    val art = MoneyArtwork.shop(shop.name)
                    TintIcon(art.res, art.tint)
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(shop.name, style = HbType.rowTitle, color = textPrimary)
                        // A pinned shop with a last-used time shows "<pinned text> · <last used
                        // text>". A shop that was never used shows only its pin status, because
                        // `listOfNotNull` drops the null `lastUsed`.
                        val status = stringResource(
                            if (shop.pinned) R.string.money_shops_pinned else R.string.money_shops_no_pin
                        )
                        // The timestamp is always formatted in the Asia/Kuala_Lumpur zone,
                        // whatever the device's own time zone is.
                        val lastUsed = shop.lastUsedAt?.let {
                            stringResource(
                                R.string.money_shops_last_used,
                                DisplayDate.fromTimestamp(it, ZoneId.of("Asia/Kuala_Lumpur")),
                            )
                        }
                        Text(
                            listOfNotNull(status, lastUsed).joinToString(" · "),
                            style = HbType.meta,
                            color = textSecondary,
                        )
                    }
                }
            }
        }

        // A lavender card at the bottom explains the swipe gesture.
        TintCard(tint = HbTint.Lavender, modifier = Modifier.fillMaxWidth()) {
            Text(
                stringResource(R.string.money_shops_swipe_hint),
                style = HbType.meta,
                color = textSecondary,
            )
        }
    }

    // The dialog is placed outside the column so it is not part of the scrolled content.
    // Confirming clears the target before calling `onDelete`, so the dialog closes even if the
    // caller does not redraw the screen.
    deleteTarget?.let { shop ->
        ConfirmDialog(
            title = stringResource(R.string.money_shops_delete_title, shop.name),
            paragraphs = listOf(stringResource(R.string.money_shops_delete_body)),
            action = stringResource(R.string.money_delete),
            onConfirm = { deleteTarget = null; onDelete(shop) },
            onDismiss = { deleteTarget = null },
        )
    }

    // Keying the text state on `shop` means that opening the dialog for a different shop starts
    // again from that shop's current name.
    renameTarget?.let { shop ->
        var text by remember(shop) { mutableStateOf(shop.name) }
        // Typing is capped at 60 characters by `take(60)`, and Save stays disabled while the text
        // is blank. The saved name is trimmed first, so "  Corner Mart " reaches `onRename` as
        // "Corner Mart". Dismissing the dialog or pressing Cancel only clears the target.
        AlertDialog(
            onDismissRequest = { renameTarget = null },
            confirmButton = {
                TextButton(
                    onClick = { renameTarget = null; onRename(shop, text.trim()) },
                    enabled = text.isNotBlank(),
                    modifier = Modifier.testTag("shop_rename_save"),
                ) { Text(stringResource(R.string.money_save)) }
            },
            dismissButton = {
                TextButton(onClick = { renameTarget = null }) {
                    Text(stringResource(R.string.money_cancel))
                }
            },
            title = { Text(stringResource(R.string.money_shops_rename)) },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it.take(60) },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("shop_rename_field"),
                )
            },
            containerColor = cardDark,
        )
    }
}
