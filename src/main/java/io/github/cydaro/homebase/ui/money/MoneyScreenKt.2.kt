package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.SwipeButton
import io.github.cydaro.homebase.ui.common.SwipeRow
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// One money line: its detail text, its swipe buttons and the row content.
@Composable
private fun LineRow(
    line: MoneyLine,
    members: List<Member>,
    overdue: Boolean,
    onTick: (MoneyLine) -> Unit,
    onAsk: (MoneyLine) -> Unit,
    onEditAmount: (MoneyLine, Long) -> Unit,
    onAction: (MoneyLine, LineAction) -> Unit,
    onOpenReceipt: (String) -> Unit = {},
) {
    var expanded by remember { mutableStateOf(false) }
    val anyone = stringResource(R.string.money_anyone)
    val payer = MoneyRows.payer(line, members, anyone)
    // The bill text is built outside composition, where stringResource can't be called, so the
    // phrase is resolved here with a literal "%s" that the lambdas below fill in with replace.
    val payByTpl = stringResource(R.string.money_pays_by, "%s")
    val overdueTpl = stringResource(R.string.money_overdue_was, "%s")
    val detail = when {
        // A missing amount is shown as zero.
        line.payBack -> stringResource(R.string.money_payback_line, rm(line.amountSen ?: 0L, true))
        line.pot != null -> {
            val pot = line.pot // non-null in this branch
            val dueBy = MoneyRows.potDue(line, LocalContext.current.resources)
            // The due text is either already a phrase, or a bare date that needs the "due … " wrapping.
            val due = when {
                dueBy == null -> ""
                dueBy.second -> dueBy.first
                else -> stringResource(R.string.money_pot_due, dueBy.first)
            }
            when {
                // This case must come before the next one, which also matches a target and would
                // leave an empty due part in its phrase.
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
            // With no visits recorded, the payer is shown instead of a visit count.
            if (a.visitCount > 0) {
                stringResource(
                    R.string.money_allowance_visits, rm(a.recordedSen, true), a.visitCount,
                )
            } else {
                stringResource(R.string.money_allowance_line, rm(a.recordedSen, true), payer)
            }
        }
        line.paid && line.paidBy != null -> {
            val by = members.firstOrNull { it.id == line.paidBy }
                ?.displayName?.substringBefore(' ') ?: anyone
            val on = line.paidOn?.let {
                runCatching {
                    // Only the first ten characters, the yyyy-MM-dd part of a timestamp, are
                    // parsed; an unparseable value gives an empty date rather than an exception.
                    LocalDate.parse(it.take(10)).format(
                        DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale),
                    )
                }.getOrDefault("")
            } ?: ""
            // Trims a trailing " · " so the line doesn't end on a separator when the date part is
            // blank.
            stringResource(R.string.money_paid_by_on, by, on).removeSuffix(" · ")
        }
        else -> MoneyRows.bill(line, payer, overdue, { payByTpl.replace("%s", it) }, { overdueTpl.replace("%s", it) })
    }
    // Swipe actions come from `lineMenu`; the colour is picked here, where the composable theme colours are available.
    val yellow = hb.tints.getValue(HbTint.Yellow).first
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
    // labels[i] below relies on these labels staying in the same order as `actions`.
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
        // The expanded flag lives in this row; the content gets the value and a setter, so it
        // holds no state of its own.
        lineRowContent(line, art, overdue, onAsk, onTick, onEditAmount, onAction, expanded, { expanded = it }, detail, onOpenReceipt)
    }
}
