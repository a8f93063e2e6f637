/*
 * Turns one month of money data into lazy-list items and draws each money line as a swipeable row.
 * addMonthItems emits the header and an optional offline note. If there is no set-up month it
 * emits the empty state and stops. Otherwise it emits the hero, up to three visits, the overdue
 * block, one block per group and the spending summary; inside a block, tile lines are paired and
 * the rest become rows. LineRow builds a line's one-line detail text and its swipe actions, then
 * hands its own remembered edit flag to MoneyLineContent, which holds no state of its own. Deletes
 * from a line are parked in a pending state instead of being passed to the action callback.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.money.Visit
import io.github.cydaro.homebase.data.notice.BillRead
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SwipeButton
import io.github.cydaro.homebase.ui.common.SwipeRow
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Each of these properties only reads or writes value, so an assignment through it behaves exactly
 * like writing value and recomposes readers the same way.
 */
private var MutableState<MoneyLine?>.selectedLine: MoneyLine?
    get() = value
    set(v) {
        value = v
    }

private var MutableState<Boolean>.isMenuOpen: Boolean
    get() = value
    set(v) {
        value = v
    }

private var MutableState<BillRead?>.selectedBill: BillRead?
    get() = value
    set(v) {
        value = v
    }

private var MutableState<MoneyLine?>.pendingLine: MoneyLine?
    get() = value
    set(v) {
        value = v
    }

private var MutableState<MoneyLine?>.editingLine: MoneyLine?
    get() = value
    set(v) {
        value = v
    }

/** Holds a delete in [pendingDelete]; every other action goes straight to [onLineAction]. */
private fun lineActionHandler(
    onLineAction: (MoneyLine, LineAction) -> Unit,
    pendingDelete: MutableState<MoneyLine?>,
): (MoneyLine, LineAction) -> Unit = { line, action ->
    if (action == LineAction.DELETE) {
        // Parking the line is the only effect: onLineAction is not called for DELETE here, so a
        // delete reaches it only if code reading pendingDelete later sends it.
        pendingDelete.pendingLine = line
    } else {
        onLineAction(line, action)
    }
}

/**
 * Item order matters for the screen: header, offline note, then either the empty state alone or
 * hero, visits, nothing-text, overdue block, groups and the summary. Keys carry prefixes ("v",
 * "o", "g", "t", "where") so the same line or id can appear in two places without two items
 * sharing a key, which LazyColumn does not allow.
 */
internal fun LazyListScope.addMonthItems(
    state: MoneyUiState,
    month: MoneyMonth?,
    months: List<String>,
    onPeriod: (String) -> Unit,
    onPaste: () -> Unit,
    onAdd: () -> Unit,
    onVisit: (Visit) -> Unit,
    onTick: (MoneyLine) -> Unit,
    onAction: (MoneyLine, LineAction) -> Unit,
    onEditAmount: (MoneyLine, Long) -> Unit,
    onOpenReceipt: (String) -> Unit,
    // The line whose tick sheet is open.
    sheet: MutableState<MoneyLine?>,
    // The line whose actions sheet is open.
    menuFor: MutableState<MoneyLine?>,
    members: List<Member>,
    onDeleteSpend: (Long) -> Unit,
    onEditSpend: (Long) -> Unit,
) {
    item { Header(state.period, months, onPeriod) }
    if (state.offline) item { OfflineBanner() }
    // The early return means a month that exists but is not set up gets the same empty state as a
    // missing one, and none of the later items are emitted.
    if (month == null || !month.setUp) {
        item { Empty(onPaste, onAdd) }
        return
    }
    item {
        Hero(month, state.period) { step ->
            // Steps only move from a period that is in the list.
            val index = months.indexOf(state.period)
            val target = months.getOrNull(step + index)
            if (target != null && index >= 0) onPeriod(target)
        }
    }
    // Only the first three visits are shown here.
    val visits = month.visits.take(3)
    // VisitsItemsContent returns a lambda that is invoked at once with the item scope and index;
    // the "v" prefix keeps visit ids apart from line keys.
    items(visits.size, key = { "v${visits[it].id}" }) { VisitsItemsContent(visits, onVisit)(this, it) }
    // The nothing-text is added but does not stop the flow; the group loop and summary still run
    // afterwards.
    if (month.lines.isEmpty() && month.overdue.isEmpty()) {
        item {
            Text(
                text = stringResource(R.string.money_month_nothing, MoneyRows.monthLabel(state.period)),
                color = textSecondary,
                style = HbType.body,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
    }
    // partition keeps the input order in both lists. Example: five lines of which three are tiles
    // gives pairs [t1,t2] and [t3], so two pair items and two row items. The id prefix ("o" for
    // overdue, "" for groups) keeps keys distinct when a line key appears in both blocks.
    fun block(lines: List<MoneyLine>, overdue: Boolean, id: String) {
        // Tiles go two to a row; the rest are plain rows.
        val (tiles, rows) = lines.partition { isTile(it) }
        val pairs = tiles.chunked(2)
        // Only the first line of a pair goes into the key, with "t" to separate it from that
        // line's key as a plain row.
        items(pairs.size, key = { id + "t" + pairs[it].first().key }) {
            PairItemsContent(pairs, overdue, onTick, onEditAmount, onAction, onOpenReceipt, sheet, menuFor)(this, it)
        }
        items(rows.size, key = { id + rows[it].key }) {
            MoneyLineItemContent(rows, members, overdue, onTick, onEditAmount, onAction, onOpenReceipt, sheet)(this, it)
        }
    }
    if (month.overdue.isNotEmpty()) {
        item { OverdueHeader() }
        // Overdue lines are drawn with overdue = true, which turns their name, subtitle and tick
        // border to the danger colour.
        block(month.overdue, true, "o")
    }
    val groups = MoneyRows.groups(month)
    // The count label uses paid lines over all lines in the group, e.g. two paid of five gives the
    // values 2 and 5 to the format string.
    groups.forEach { (group, lines) ->
        item(key = "g$group") {
            Section(
                stringResource(group.title()),
                stringResource(R.string.money_group_count, lines.count { it.paid }, lines.size),
                textPrimary,
            )
        }
        block(lines, false, "")
    }
    // The summary always comes last and uses a fixed key, so there is only one per list.
    item(key = "where") { WhereItWent(month.month, month.spent, members, onDeleteSpend, onEditSpend) }
}

@Composable
private fun dropdownMenuContent(
    onQuickAdd: () -> Unit,
    onCommitment: () -> Unit,
    onPaste: () -> Unit,
    expanded: MutableState<Boolean>,
    menuColumnScope: ColumnScope,
) {
    // The caller's ColumnScope is entered so DropdownMenuItem runs in the menu's column. Each item
    // sets the open flag to false before calling its callback, so the menu closes even if the
    // callback opens another screen.
    with(menuColumnScope) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.money_add_menu_quick)) },
            onClick = { expanded.isMenuOpen = false; onQuickAdd() },
            modifier = Modifier.testTag("money_add_quick"),
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.money_add_menu_commitment)) },
            onClick = { expanded.isMenuOpen = false; onCommitment() },
            modifier = Modifier.testTag("money_add_commitment"),
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.money_add_menu_paste)) },
            onClick = { expanded.isMenuOpen = false; onPaste() },
            modifier = Modifier.testTag("money_add_paste"),
        )
    }
}

// One money line: its detail text, its swipe buttons and the row content.
@Composable
internal fun LineRow(
    line: MoneyLine,
    members: List<Member>,
    overdue: Boolean,
    onTick: (MoneyLine) -> Unit,
    onAsk: (MoneyLine) -> Unit,
    onEditAmount: (MoneyLine, Long) -> Unit,
    onAction: (MoneyLine, LineAction) -> Unit,
    onOpenReceipt: (String) -> Unit = {},
) {
    // The row owns the edit flag and passes it to MoneyLineContent as editing, so the inline
    // editor opens and closes per row.
    val expanded = remember { mutableStateOf(false) }
    val anyone = stringResource(R.string.money_anyone)
    val payer = MoneyRows.payer(line, members, anyone)
    // stringResource is composable and cannot run inside the plain lambdas handed to
    // MoneyRows.bill, so the templates are read here with a literal "%s" and filled later by
    // replace.
    val payByTpl = stringResource(R.string.money_pays_by, "%s")
    val overdueTpl = stringResource(R.string.money_overdue_was, "%s")
    // Branch order decides the text: payback first, then pot, then allowance, then paid with a
    // payer, else the bill text. A line with both a pot and an allowance shows the pot text.
    val detail = when {
        // A payback line with no amount is shown as zero.
        line.payBack -> stringResource(R.string.money_payback_line, rm(line.amountSen ?: 0L, true))
        line.pot != null -> {
            val pot = line.pot // non-null in this branch
            // potDue gives a text and a flag; true means the text is already a full phrase and is
            // used as is.
            val dueBy = MoneyRows.potDue(line, LocalContext.current.resources)
            // The due text is either already a phrase, or a bare date that needs the "due … " wrapping.
            val due = when {
                dueBy == null -> ""
                dueBy.second -> dueBy.first
                else -> stringResource(R.string.money_pot_due, dueBy.first)
            }
            when {
                // Three pot forms: target with no due text, target with due text, and no target,
                // where the due text may still be empty.
                pot.targetSen != null && due.isEmpty() -> stringResource(
                    R.string.money_pot_line_plain, rm(pot.balanceSen, true), rm(pot.targetSen, true),
                )
                pot.targetSen != null -> stringResource(
                    R.string.money_pot_line, rm(pot.balanceSen, true), rm(pot.targetSen, true), due,
                )
                else -> stringResource(
                    R.string.money_pot_line_no_target, rm(pot.balanceSen, true), due,
                )
            }
        }
        line.allowance != null -> {
            val a = line.allowance
            // With at least one visit the count is shown instead of the payer.
            if (a.visitCount > 0) {
                stringResource(
                    R.string.money_allowance_visits, rm(a.recordedSen, true), a.visitCount,
                )
            } else {
                stringResource(R.string.money_allowance_line, rm(a.recordedSen, true), payer)
            }
        }
        line.paid && line.paidBy != null -> {
            // Only the first word of the display name is used; an unknown paidBy id falls back to
            // the "anyone" text.
            val by = members.firstOrNull { it.id == line.paidBy }
                ?.displayName?.substringBefore(' ') ?: anyone
            val on = line.paidOn?.let {
                // Only the first ten characters are parsed as an ISO date, so a value with a time
                // part still parses; any failure gives an empty date instead of throwing.
                runCatching {
                    LocalDate.parse(it.take(10)).format(
                        DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale),
                    )
                }.getOrDefault("")
            } ?: ""
            // With an empty date the result can end in the separator, which removeSuffix trims.
            stringResource(R.string.money_paid_by_on, by, on).removeSuffix(" · ")
        }
        else -> MoneyRows.bill(line, payer, overdue, { payByTpl.replace("%s", it) }, { overdueTpl.replace("%s", it) })
    }
    // Swipe actions come from `lineMenu`; the colour is picked here, where the composable theme colours are available.
    val yellow = hb.tints.getValue(HbTint.Yellow).first
    // Colour per action: danger actions get the danger colour, EDIT gets cardRaised, all others
    // the yellow tint.
    val actions = lineMenu(line).map {
        SwipeAction(
            label = it.label,
            tag = it.tag,
            action = it.action,
            colour = when {
                it.danger -> danger
                it.action == LineAction.EDIT -> cardRaised
                else -> yellow
            },
        )
    }
    // labels is in the same order as actions, so labels[i] is the label for action i below.
    val labels = actions.map { stringResource(it.label) }
    val art = MoneyArtwork.of(line.name, line.kind)
    SwipeRow(
        line.key,
        actions.mapIndexed { i, action ->
            SwipeButton(labels[i], "money_swipe_${action.tag}_${line.key}", action.colour) {
                onAction(line, action.action)
            }
        },
        { onAction(line, LineAction.OPEN) },
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp).testTag("money_line_${line.key}"),
        shape = HbShape.card,
    ) {
        // The expanded flag lives in this row; the content gets its state, so it
        // holds no state of its own.
        MoneyLineContent(line, art, overdue, onAsk, onTick, onEditAmount, onAction, expanded, detail, onOpenReceipt)
    }
}

// Swipe-row content for a single money line: name and amount, inline amount
// editing, the subtitle, the receipt pill, the pot and allowance meters, and
// the paid tick.
@Composable
private fun RowScope.MoneyLineContent(
    line: MoneyLine,
    art: MoneyArt,
    overdue: Boolean,
    onAddAmount: (MoneyLine) -> Unit,
    onTick: (MoneyLine) -> Unit,
    onSaveAmount: (MoneyLine, Long) -> Unit,
    onAction: (MoneyLine, LineAction) -> Unit,
    editing: MutableState<Boolean>,
    subtitle: String,
    onReceipt: (String) -> Unit,
) {
    // Lines with an allowance have no tick bubble.
    val hasAllowance = line.allowance != null
    // Allowance lines never count as paid here, so they get neither the muted amount colour nor a
    // tick.
    val paid = line.paid && !hasAllowance
    TintIcon(art.res, art.tint)
    Spacer(Modifier.width(12.dp))
    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // Line 1 — name + amount (tap to fill/edit).
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                line.name,
                color = if (overdue) danger else textPrimary,
                style = HbType.rowTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f).padding(end = 10.dp),
            )
            // Recorded amount wins over planned; allowance lines always read
            // the planned amount.
            val hidden = amountsHidden()
            // Example: planned 5000 sen and paid 4800 sen shows 4800; with no paid amount it shows
            // 5000. Allowance lines always show the planned amount.
            val paidSen = if (hasAllowance) line.amountSen else line.paidSen ?: line.amountSen
            val text = paidSen?.let { AmountText.of(it, hidden) }
            // The editor only opens when there is an amount text; a line with no amount keeps the
            // "Enter" or "Add amount" label.
            if (editing.value && text != null) {
                // Inline edit: amount box + lime save, raw digits without the "RM" prefix.
                var value by remember {
                    mutableStateOf(
                        if (hidden) "" else (MoneyRows.amount(line) ?: "").removePrefix("RM")
                    )
                }
                // Keeps digits, '.' and ',' only, capped at twelve characters, e.g. "RM12.50a"
                // becomes "12.50".
                OutlinedTextField(
                    value, { value = it.filter { c -> c.isDigit() || c == '.' || c == ',' }.take(12) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.width(110.dp).testTag("money_amount_edit_${line.key}"),
                )
                // If Ringgit.parse returns null nothing is saved, but the editor still closes and
                // the typed text is dropped.
                Button(
                    onClick = {
                        Ringgit.parse(value)?.let { onSaveAmount(line, it) }
                        editing.value = false
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = lime,
                        contentColor = ink,
                    ),
                    modifier = Modifier.padding(start = 6.dp).testTag("money_amount_save_${line.key}"),
                ) { Text("Save") }
            } else {
                // No amount: "Add amount" when already paid, otherwise "Enter".
                val needsAmount = text == null && line.paid
                // Paid lines with no amount get "Add amount" in the warning colour; unpaid ones
                // get "Enter" in lime ink.
                val label = if (text == null) {
                    stringResource(
                        if (needsAmount) R.string.money_add_amount else R.string.money_enter
                    )
                } else text
                Text(
                    label,
                    color = when {
                        needsAmount -> hb.warn
                        text == null -> limeInk
                        paid -> textSecondary
                        else -> textPrimary
                    },
                    style = Tabular,
                    modifier = Modifier
                        .clickable {
                            // With an amount present, paid and payback lines ignore the tap; other
                            // lines open the inline editor, except anchored pots, which go to the
                            // Edit action.
                            if (text == null) onAddAmount(line)
                            else if (!line.paid && !line.payBack) {
                                // Anchored pots open the Edit sheet instead of
                                // the in-place editor.
                                val pot = line.pot
                                if (pot != null && PotDueWords.isAnchored(pot.dueAnchor, pot.dueLabel)) {
                                    onAction(line, LineAction.EDIT)
                                } else {
                                    editing.value = true
                                }
                            }
                        }
                        .testTag("money_amount_${line.key}"),
                )
            }
        }
        // Line 2 — subtitle + receipt pill.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                subtitle, color = if (overdue) danger
                else textSecondary,
                style = HbType.meta, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f).padding(end = 10.dp)
                    .testTag("money_sub_${line.key}"),
            )
            // The last argument is passed as null here.
            ReceiptPill(line.receiptUrl, line.key, onReceipt, null)
        }
        // Pot meter — only when a target is set.
        // Filled fraction = balance / target.
        line.pot?.let { pot ->
            val target = pot.targetSen?.takeIf { it > 0 }
            if (target != null) {
                // Example: balance 3000 and target 10000 gives 0.3; a balance above the target
                // gives a value above 1, passed on as is.
                val fill = pot.balanceSen.toFloat() / target
                MoneyMeter(fill, Modifier.padding(top = 6.dp))
            }
        }
        // Allowance meter: fill = recorded amount over the line's amount.
        line.allowance?.let { allowance ->
            val target = line.amountSen?.takeIf { it > 0 }
            if (target != null) {
                // Same rule as the pot meter, but the target is the line's own amount and the fill
                // is the recorded allowance.
                val fill = allowance.recordedSen.toFloat() / target
                MoneyMeter(fill, Modifier.padding(top = 6.dp))
            }
        }
    }
    // Only non-allowance lines get the tick bubble and its spacer.
    if (!hasAllowance) {
        Spacer(Modifier.width(12.dp))
        val tickColor = if (paid) hb.paid else Color.Transparent
        Box(
            Modifier.size(28.dp).clip(CircleShape).background(tickColor)
                .border(2.dp, if (paid) hb.paid else if (overdue) danger
                else textMuted, CircleShape)
                .clickable(enabled = !paid) { if (line.amountSen == null) onAddAmount(line) else onTick(line) }
                .testTag("money_tick_${line.key}"),
            contentAlignment = Alignment.Center,
        ) {
            if (paid) TickMark(hb.paidBg, 14.dp)
        }
    }
}

/** The note above the month while the last call could not reach the server. */
@Composable
private fun OfflineBanner() {
    Text(
        stringResource(R.string.money_offline),
        color = hb.warn,
        style = HbType.meta.copy(fontWeight = FontWeight.Bold),
        modifier = Modifier.testTag("money_offline"),
    )
}

/** The heading over the lines still unpaid from earlier months. */
@Composable
private fun OverdueHeader() {
    // Reuses the section heading in the danger colour, the same colour used for overdue names and
    // subtitles.
    MoneySection(stringResource(R.string.money_c_group_overdue), Modifier.testTag("money_overdue"), colour = danger)
}
