/*
 * Builds the "+" bottom sheet. AddSheet turns its callbacks into a list of AddChoice values and
 * hands it to ChoiceSheet. ChoiceSheet draws a title and then one Option row per choice inside a
 * ModalBottomSheet. Option draws a single tappable row. Each row carries a test tag so UI tests
 * can find and tap it.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * The shared "+" choice sheet. Events are always offered; items and spends
 * appear only when their callbacks are given.
 */
@Composable
fun AddSheet(
    onDismiss: () -> Unit,
    onEvent: () -> Unit,
    onItem: (() -> Unit)?,
    onSpend: (() -> Unit)?,
) {
    // listOfNotNull drops the null entries, so the row order is always event, item, spend with any
    // gaps closed. For example, with onItem null and onSpend given, the sheet shows two rows:
    // event, then spend.
    ChoiceSheet(
        title = stringResource(R.string.add_sheet_title),
        choices = listOfNotNull(
            AddChoice(
                icon = R.drawable.hb3d_spiral_calendar,
                tint = HbTint.Lavender,
                title = stringResource(R.string.add_sheet_event),
                hint = stringResource(R.string.add_sheet_event_hint),
                tag = "add_event",
                onClick = onEvent,
            ),
            onItem?.let {
                // This is built only when onItem is non-null; it is that callback, so tapping the
                // row calls it directly.
                AddChoice(
                    icon = R.drawable.hb3d_shopping_cart,
                    tint = HbTint.Yellow,
                    title = stringResource(R.string.add_sheet_item),
                    hint = stringResource(R.string.add_sheet_item_hint),
                    tag = "add_item",
                    onClick = it,
                )
            },
            onSpend?.let {
                // As with items, this row exists only when onSpend is non-null, and it calls that
                // callback when tapped.
                AddChoice(
                    icon = R.drawable.hb3d_coin,
                    tint = HbTint.Mint,
                    title = stringResource(R.string.add_sheet_spend),
                    hint = stringResource(R.string.add_sheet_spend_hint),
                    tag = "add_spend",
                    onClick = it,
                )
            },
        ),
        onDismiss = onDismiss,
    )
}

/** A one-of-several choice sheet; picking an option dismisses the sheet, then runs the option's action. */
@Composable
fun ChoiceSheet(title: String, choices: List<AddChoice>, onDismiss: () -> Unit) {
    // skipPartiallyExpanded = true opens the sheet straight to full height with no half-open
    // state. A swipe down or a tap on the scrim reports through onDismissRequest to the same
    // onDismiss the rows use.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Hb.bg,
    ) {
        // navigationBarsPadding keeps the last row above the system navigation bar. spacedBy puts
        // 8dp between the title and every row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                title,
                style = HbType.section,
                color = textPrimary,
                modifier = Modifier.padding(bottom = 4.dp),
            )
            // Rows appear in list order, so AddSheet's event, item, spend order is what the user
            // sees.
            choices.forEach { c ->
                Option(c.icon, c.tint, c.title, c.hint, c.tag) {
                    // Because onDismiss runs first, the caller's dismiss handling has already
                    // happened when the chosen action executes.
                    onDismiss()
                    c.onClick()
                }
            }
        }
    }
}

@Composable
private fun Option(
    @DrawableRes icon: Int,
    tint: HbTint,
    title: String,
    hint: String,
    tag: String,
    onClick: () -> Unit,
) {
    // clip comes before clickable, so the press ripple stays inside HbShape.row. The vertical
    // padding comes after clickable, so the padded area still responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.row)
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp)
            .testTag(tag),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(icon, tint)
        // The title sits above the smaller, secondary-coloured hint line.
        Column {
            Text(title, style = HbType.rowTitle, color = textPrimary)
            Text(hint, style = HbType.meta, color = textSecondary)
        }
    }
}
