/*
 * Draws bill and one-off money lines as tiles, and adds an amount-editing dialog and an actions
 * bottom sheet for them. lineMenu builds one ordered action list from a line's state. The tile's
 * accessibility actions and the sheet both read that list, so the two always offer the same
 * entries in the same order. BillTile works out paid, pending and missing-amount cases from the
 * line and routes each tap to a callback. The one exception is the amount editor, which it opens
 * through its own local state. TileStatus picks the status pill, and AmountEditDialog hands back a
 * value only when Ringgit.parse accepts the typed text.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Whether a line is drawn as a tile: plain bills and one-offs, not pots, allowances or pay-backs. */
fun isTile(line: MoneyLine): Boolean =
    line.pot == null && line.allowance == null && !line.payBack &&
        MoneyRows.group(line).let { it == MoneyRows.Group.BILLS || it == MoneyRows.Group.ONE_OFF }

/**
 * The actions offered for a line, in menu order. The tile's accessibility actions and
 * the actions sheet both use this list.
 */
internal fun lineMenu(line: MoneyLine): List<LineMenuItem> = buildList {
    // Undo is offered only to a line that allows it and has left the "open" state. Its label reads
    // untick when the line is paid and unskip otherwise, so a resolved but unpaid line is treated
    // as skipped.
    if (line.canUndo && line.state != "open") {
        add(LineMenuItem(if (line.paid) R.string.money_menu_untick else R.string.money_menu_unskip,
            "untick", LineAction.UNTICK))
    }
    // Skip appears only while the line is open, so one line never gets both skip and the undo
    // entry.
    if (line.state == "open") add(LineMenuItem(R.string.money_swipe_skip, "skip", LineAction.SKIP))
    // Pay-back lines get neither edit nor delete. For an open line that is not a pay-back the menu
    // is skip, edit, delete, in that order.
    if (!line.payBack) {
        add(LineMenuItem(R.string.money_menu_edit, "edit", LineAction.EDIT))
        // The danger flag makes the sheet draw this entry in the danger colour on a tinted row.
        add(LineMenuItem(R.string.money_delete, "delete", LineAction.DELETE, danger = true))
    }
}

/** "11 Jun", in the current language. */
private fun dayFormatter() =
    DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

/**
 * A bill or one-off line as a tile. Amounts are masked through [hidden].
 * Tapping a missing amount asks for it; tapping the amount of an unpaid line opens
 * an editor. The amount on a paid line cannot be rewritten here.
 */
@Composable
fun BillTile(
    line: MoneyLine,
    overdue: Boolean,
    onTick: (MoneyLine) -> Unit,
    onAsk: (MoneyLine) -> Unit,
    onEditAmount: (MoneyLine, Long) -> Unit,
    onAction: (MoneyLine, LineAction) -> Unit,
    onMenu: (MoneyLine) -> Unit,
    onOpenReceipt: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val paid = line.paid
    // The paid figure wins over the planned one, so a line planned at RM 50 and paid at RM 52
    // shows 52.
    val amountSen = line.paidSen ?: line.amountSen
    // Pending means there is no figure at all and the line is not paid yet. A paid line with no
    // figure is handled separately as addAmount.
    val pending = amountSen == null && !paid

    val yellow = hb.tints.getValue(HbTint.Yellow)
    // Pending tiles take the yellow tint's first colour as background and its second as
    // foreground; all other tiles use the dark card with primary text.
    val cardBg = if (pending) yellow.first else cardDark
    val fg = if (pending) yellow.second else textPrimary

    val menu = lineMenu(line)
    // Labels are resolved here because stringResource is composable and cannot run inside the
    // semantics block below. Index i keeps each label matched to its menu item.
    val labels = menu.map { stringResource(it.label) }
    val more = stringResource(R.string.duit_more, line.name)

    // Local flag that shows the amount dialog. Saving or dismissing the dialog clears it.
    var adding by remember { mutableStateOf(false) }

    // This value decides whether AmountText masks the figure and whether the editor starts empty.
    val hidden = amountsHidden()
    // A paid line with no figure at all gets an add-amount prompt in the warning colour instead of
    // a number.
    val addAmount = amountSen == null && paid
    Column(
        // Tap opens the line, long-press opens the menu; accessibility services get the
        // menu entries as custom actions.
        modifier = modifier
            .clip(HbShape.card)
            .background(cardBg)
            .combinedClickable(onLongClickLabel = more, onLongClick = { onMenu(line) }, onClick = { onAction(line, LineAction.OPEN) })
            .semantics {
                // Each custom action fires the same onAction the sheet would and returns true to
                // report it handled.
                customActions = menu.mapIndexed { i, item ->
                    CustomAccessibilityAction(labels[i]) { onAction(line, item.action); true }
                }
            }
            .padding(14.dp)
            .testTag("money_line_${line.key}"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // The weighted Spacer pushes the overflow button to the far edge, away from the
            // artwork.
            Hb3D(MoneyArtwork.of(line.name, line.kind).res, 48.dp)
            Spacer(Modifier.weight(1f))
            // Overflow button: hands the line to onMenu.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .clickable(onClickLabel = more) { onMenu(line) }
                    .semantics { contentDescription = more }
                    .testTag("money_more_${line.key}"),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no description of its own because the surrounding Box already
                // carries the `more` label. On pending tiles it takes the yellow foreground
                // colour.
                Icon(painterResource(R.drawable.ic_more), null, Modifier.size(20.dp),
                    tint = if (pending) fg else textSecondary)
            }
        }

        // An overdue title turns the danger colour even on a yellow pending tile.
        Text(
            line.name,
            color = if (overdue) danger else fg,
            style = HbType.rowTitle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 4.dp),
        )

        // Without an amount the tile shows a prompt to write one instead of a figure.
        Text(
            when {
                // The order of these cases matters: a real figure first, possibly masked, then the
                // add-amount prompt for paid lines, then the write-amount prompt for pending ones.
                amountSen != null -> AmountText.of(amountSen, hidden)
                addAmount -> stringResource(R.string.money_add_amount)
                else -> stringResource(R.string.duit_write_amount)
            },
            color = when {
                // addAmount is checked before pending and paid, so a paid line with no figure
                // shows the warning colour, not the muted one.
                addAmount -> hb.warn
                pending -> fg
                paid -> textSecondary
                else -> textPrimary
            },
            style = Tabular,
            maxLines = 1,
            modifier = Modifier
                .clip(HbShape.pill)
                .clickable {
                    // A missing figure always asks, whether the line is pending or paid. Only an
                    // unpaid line that is not a pay-back and has a figure opens the editor. A paid
                    // line with a figure ignores the tap.
                    when {
                        // Nothing written yet: ask for the amount.
                        amountSen == null -> onAsk(line)
                        // Unpaid lines can have their amount edited in place.
                        !line.paid && !line.payBack -> adding = true
                        else -> {}
                    }
                }
                .testTag("money_amount_${line.key}"),
        )

        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 4.dp)) {
            // The weight gives the status pill the remaining width, so the 30dp tick circle keeps
            // its place at the end of the row.
            Box(Modifier.weight(1f)) { TileStatus(line, overdue, onYellow = pending) }
            val bg = if (paid) hb.paid else Color.Transparent
            // Paid outranks overdue, and overdue outranks pending. An overdue line with no amount
            // therefore gets the danger ring, not the faded yellow one.
            val ring = when {
                paid -> hb.paid
                overdue -> danger
                pending -> fg.copy(alpha = 0.6f)
                else -> textMuted
            }
            // The big tick only ticks; an unresolved amount asks for it instead.
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(bg)
                    .border(2.dp, ring, CircleShape)
                    .clickable(enabled = !paid) {
                        // This tests the planned line.amountSen rather than the derived amountSen.
                        // The circle is disabled once paid, so unticking goes through the menu
                        // instead.
                        if (line.amountSen == null) onAsk(line) else onTick(line)
                    }
                    .testTag("money_tick_${line.key}"),
                contentAlignment = Alignment.Center,
            ) { if (paid) TickMark(hb.paidBg, 14.dp) }
        }

        // A receipt pill is drawn only when the line has a receipt URL; tapping it passes that URL
        // to onOpenReceipt.
        line.receiptUrl?.let { ReceiptPill(it, line.key, onOpenReceipt, null) }
    }

    // Amount editor for an unpaid line, prefilled unless amounts are hidden.
    if (adding && amountSen != null) {
        // The formatted figure loses its "RM" prefix because the field draws its own "RM " prefix.
        // With amounts hidden the field starts empty, so the masked figure is not shown in the
        // editor.
        AmountEditDialog(
            line = line,
            start = if (hidden) "" else Ringgit.format(amountSen).removePrefix("RM"),
            onSave = { onEditAmount(line, it); adding = false },
            onDismiss = { adding = false },
        )
    }
}

/** Status pill: paid, late, or the due date; nothing when none of these applies. */
@Composable
private fun TileStatus(line: MoneyLine, overdue: Boolean, onYellow: Boolean) {
    // The due value is parsed as an ISO local date, for example yyyy-MM-dd. A null or unparseable
    // value gives null, which means no date pill.
    val due = line.dueOn?.let { raw ->
        runCatching { LocalDate.parse(raw).format(dayFormatter()) }.getOrNull()
    }
    // Paid comes before late, and late before the due date. When none applies, the early return
    // leaves the composable without drawing anything.
    val (text, colors) = when {
        line.paid -> stringResource(R.string.money_c_paid) to (hb.paidBg to hb.paid)
        // The late pill shows the danger colour over a 14% tint of itself.
        overdue -> stringResource(R.string.duit_tile_late) to (danger.copy(alpha = 0.14f) to danger)
        due == null -> return
        else -> due to (
            if (onYellow) (textPrimary.copy(alpha = 0.08f) to hb.tints.getValue(HbTint.Yellow).second)
            else (hb.dueBg to hb.due)
        )
    }
    // On a yellow tile the date pill uses a faint dark wash with the yellow foreground, so it
    // still contrasts with the yellow card.
    Text(
        text,
        color = colors.second,
        style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .clip(HbShape.pill)
            .background(colors.first)
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .testTag("money_status_${line.key}"),
    )
}

/** Dialog for changing the amount of an unpaid line. */
@Composable
private fun AmountEditDialog(line: MoneyLine, start: String, onSave: (Long) -> Unit, onDismiss: () -> Unit) {
    // The text is seeded from start only when the dialog first enters composition. Later changes
    // to start do not reset what the user typed.
    var raw by remember { mutableStateOf(start) }
    // Typing keeps only digits, dots and commas, cut to 12 characters. Save is enabled only when
    // Ringgit.parse accepts the text, and it parses again on click. Closing the dialog is left to
    // BillTile's onSave.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.duit_amount_title, line.name), color = textPrimary, style = HbType.hero) },
        text = {
            OutlinedTextField(
                value = raw,
                onValueChange = { raw = it.filter { c -> c.isDigit() || c == '.' || c == ',' }.take(12) },
                textStyle = HbType.figure.copy(color = textPrimary, fontFeatureSettings = "tnum"),
                prefix = { Text("RM ") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth().testTag("money_amount_edit_${line.key}"),
                colors = hbFieldColors(),
                shape = HbShape.row,
            )
        },
        confirmButton = {
            MoneyLimeButton(
                text = stringResource(R.string.money_amount_save),
                onClick = { Ringgit.parse(raw)?.let(onSave) },
                modifier = Modifier.testTag("money_amount_save_${line.key}"),
                enabled = Ringgit.parse(raw) != null,
                fill = false,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        containerColor = night,
        shape = HbShape.hero,
    )
}

/** Bottom sheet listing the actions from [lineMenu] for a line. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LineActionsSheet(
    line: MoneyLine,
    onAction: (MoneyLine, LineAction) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = night,
    ) {
        // navigationBarsPadding plus the bottom padding keep the last action clear of the system
        // navigation bar.
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // This is the same artwork lookup as the tile, shown here as a tinted icon instead of
            // the 3D art.
            val art = MoneyArtwork.of(line.name, line.kind)
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 6.dp)) {
                TintIcon(art.res, art.tint)
                Text(
                    line.name,
                    color = textPrimary,
                    style = HbType.hero,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(start = 12.dp),
                )
            }
            // Rows come from lineMenu, so they match the tile's accessibility actions in order.
            // Each click dismisses the sheet first and then reports the action. Test tags reuse
            // the money_swipe prefix with the item's tag.
            lineMenu(line).forEach { item ->
                val label = stringResource(item.label)
                Text(
                    label,
                    color = if (item.danger) danger else textPrimary,
                    style = HbType.rowTitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(HbShape.row)
                        .background(if (item.danger) danger.copy(alpha = 0.1f) else cardDark)
                        .clickable { onDismiss(); onAction(line, item.action) }
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                        .testTag("money_swipe_${item.tag}_${line.key}"),
                )
            }
        }
    }
}
