package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

// tnum: every amount digit the same width, so money figures
// line up down a stack of rows without needing a mono face.
private val Tabular: TextStyle = HbType.rowTitle.copy(
    fontWeight = FontWeight.ExtraBold,
    fontFeatureSettings = "tnum",
)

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
    // An allowance line never counts as paid, even when line.paid is set. This flag drives both
    // the muted amount colour and the filled tick.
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
            val paidSen = if (hasAllowance) line.amountSen else line.paidSen ?: line.amountSen
            val text = paidSen?.let { AmountText.of(it, hidden) }
            // The editor needs a shown amount. With no amount, editing.value is ignored and the
            // row falls through to the "Enter" or "Add amount" label.
            if (editing.value && text != null) {
                // Inline edit: amount box + lime save, raw digits without the "RM" prefix.
                var value by remember {
                    mutableStateOf(
                        if (hidden) "" else (MoneyRows.amount(line) ?: "").removePrefix("RM")
                    )
                }
                // The filter keeps only digits, '.' and ',', and caps the text at 12 characters.
                // For example, pasting "RM1,234.50" leaves "1,234.50".
                OutlinedTextField(
                    value, { value = it.filter { c -> c.isDigit() || c == '.' || c == ',' }.take(12) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.width(110.dp).testTag("money_amount_edit_${line.key}"),
                )
                // Save always closes the editor. If Ringgit.parse returns null, nothing is saved
                // and the old amount stays.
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
                val label = if (text == null) {
                    stringResource(
                        if (needsAmount) R.string.money_add_amount else R.string.money_enter
                    )
                } else text
                Text(
                    label,
                    color = when {
                        // needsAmount has to be checked before text == null, because it implies
                        // text is null. Swapping the two would turn the warn colour into limeInk.
                        needsAmount -> hb.warn
                        text == null -> limeInk
                        paid -> textSecondary
                        else -> textPrimary
                    },
                    style = Tabular,
                    modifier = Modifier
                        .clickable {
                            // Taps on paid lines and pay-back lines do nothing once an amount
                            // exists. Only unpaid lines can be edited in place or through the
                            // sheet.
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
            ReceiptPill(line.receiptUrl, line.key, onReceipt, null)
        }
        // Pot meter — only when a target is set.
        // Filled fraction = balance / target.
        line.pot?.let { pot ->
            val target = pot.targetSen?.takeIf { it > 0 }
            if (target != null) {
                // The fill is not clamped here, so a balance above the target gives more than 1.
                // For example, 15000 over 60000 gives 0.25. The takeIf above keeps a zero or
                // negative target from reaching the division.
                val fill = pot.balanceSen.toFloat() / target
                MoneyMeter(fill, Modifier.padding(top = 6.dp), segments = 6)
            }
        }
        // Allowance meter: fill = recorded amount over the line's amount.
        line.allowance?.let { allowance ->
            val target = line.amountSen?.takeIf { it > 0 }
            if (target != null) {
                // For example, recordedSen 4500 over amountSen 9000 gives 0.5. The fill is not
                // clamped here, so overspending gives more than 1.
                val fill = allowance.recordedSen.toFloat() / target
                MoneyMeter(fill, Modifier.padding(top = 6.dp), segments = 6)
            }
        }
    }
    if (!hasAllowance) {
        Spacer(Modifier.width(12.dp))
        val tickColor = if (paid) hb.paid else Color.Transparent
        // The circle stops taking taps once paid. A line with no planned amount goes to
        // onAddAmount instead of being ticked, so it cannot be marked paid without a figure.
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
