/*
 * Shows one set-aside pot: a subtitle line, a balance card with a progress meter and a note on
 * open borrows, a shortfall warning, three action buttons and the pot's move history. PotScreen
 * reads everything from PotUiState and keeps one piece of local state, the currently open
 * PotSheet. Each button stores its PotSheet, which opens PotMoveSheet. A submitted move goes to
 * onMove along with a callback that clears the sheet, and dismissing clears it too. HistoryRow
 * turns each PotMoveDto into a title, a subline and a signed, coloured amount.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.PotMoveDto
import io.github.cydaro.homebase.data.money.PotMoveInput
import io.github.cydaro.homebase.data.money.PotView
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.LineDark
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextMuted
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * A composable getter, so the warning colour is read from the current theme each time it is used
 * rather than fixed once.
 */
val PotAmber: Color @Composable get() = Hb.warn

/**
 * A getter rather than a stored value, so the formatter is rebuilt on every access and follows any
 * change to AppLanguage.locale.
 */
private val SHORT_DAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)
private val MONTH: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("MMMM", AppLanguage.locale)

/** The pot's due wording — the anchor's exact dated month when we have it, else
 *  the stored label, else nothing. */
@Composable
private fun dueText(pot: PotView): String? {
    // Tries the anchored wording first; the plain label is used only when that returns null.
    val dated = PotDueWords.anchored(LocalContext.current.resources, pot.dueAnchor, pot.dueLabel)
    if (dated != null) return dated
    if (pot.dueLabel == null) return null
    return androidx.compose.ui.res.stringResource(R.string.money_pot_due, pot.dueLabel)
}

@Composable
fun PotScreen(
    state: PotUiState,
    onMove: (PotMoveInput, () -> Unit) -> Unit,
    onEdit: () -> Unit,
    onBack: () -> Unit,
) {
    val sheet = remember { mutableStateOf<PotSheet?>(null) }
    val pot = state.pot ?: return
    // Rebuilt whenever state changes, so lookups always see the current members list. It returns
    // the first word of the matching member's display name, or null when the id is null or matches
    // nobody.
    val nameOf = remember(state) { { id: Long? -> state.members.firstOrNull { it.id == id }?.displayName?.substringBefore(' ') } }

    Column(
        Modifier
            .fillMaxSize()
            .background(Night)
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The edit label and onEdit become the top bar's action.
        MoneyTopBar(androidx.compose.ui.res.stringResource(R.string.money_pot_title, pot.name), onBack, androidx.compose.ui.res.stringResource(R.string.money_edit), onAction = onEdit)
        // Subtitle line: kind · target · due · who funds it.
        val bits = buildList {
            add(androidx.compose.ui.res.stringResource(R.string.money_kind_set_aside))
            // Null when the pot has no target, which drops it from the joined string below.
            val target = pot.targetSen?.let { rm(it, short = true) }
            // Target and due wording share one segment joined by a space. The segment is added
            // only if at least one of them exists, so an empty middle part never appears between
            // the dots.
            listOfNotNull(target, dueText(pot)).joinToString(" ").takeIf { it.isNotEmpty() }?.let { add(it) }
            // Falls back to the "anyone" label when there is no commitment, no payer, or a payer
            // id not found among the members.
            add(nameOf(state.commitment?.payerId) ?: androidx.compose.ui.res.stringResource(R.string.money_anyone_label))
        }
        Text(bits.joinToString(" · "), color = TextSecondary, style = HbType.meta)

        // The pot balance card, with the pot's art tile at its top end.
        val art = io.github.cydaro.homebase.ui.money.MoneyArtwork.of(pot.name, "set_aside")
        Box(Modifier.fillMaxWidth()) {
            TintCard(art.tint, Modifier.fillMaxWidth()) { ink ->
                Text(androidx.compose.ui.res.stringResource(R.string.money_c_pot_in), color = ink, style = HbType.meta.copy(fontWeight = FontWeight.Bold), modifier = Modifier.padding(top = 4.dp))
                // The 96dp end padding keeps the balance figure clear of the 100dp art tile.
                Text(rm(pot.balanceSen), color = ink, style = HbType.figure.copy(fontFeatureSettings = "tnum"), modifier = Modifier.padding(top = 4.dp, end = 96.dp))
                // The meter appears only for a positive target, which also keeps the division away
                // from zero. A balance of 20000 against a target of 50000 fills 0.4 of the meter.
                pot.targetSen?.takeIf { it > 0 }?.let { target ->
                    MoneyMeter((pot.balanceSen / target.toFloat()).toFloat(), Modifier.fillMaxWidth(0.62f).padding(top = 10.dp, bottom = 4.dp), ink.copy(alpha = 0.15f), ink, height = 10)
                }
                // Only this pot's borrows that still have money outstanding count.
                val open = state.borrows.filter { it.outstandingSen > 0 }
                if (open.isNotEmpty()) {
                    val whole = open.sumOf { it.outstandingSen }
                    // Borrows without a monthly amount add nothing. For outstanding 30000 and
                    // 10000 with monthly 5000 and null, whole is 40000 and monthly is 5000.
                    val monthly = open.mapNotNull { it.monthlySen }.sum()
                    // The monthly wording needs a non-zero monthly total and at least one borrow
                    // whose plan is not "next_month". If every borrow is "next_month", or monthly
                    // is zero, only the whole amount is shown as due next month.
                    val today = if (open.any { it.plan != "next_month" } && monthly != 0L) androidx.compose.ui.res.stringResource(R.string.money_pot_borrowed_monthly, rm(whole, short = true), rm(monthly, short = true)) else androidx.compose.ui.res.stringResource(R.string.money_pot_borrowed_next, rm(whole, short = true))
                    Text(today, color = ink, style = HbType.meta, modifier = Modifier.padding(top = 6.dp, end = 80.dp))
                }
            }
            // Declared after TintCard inside the Box, so it draws above the card. The offset
            // nudges it inward from the corner.
            Hb3D(art.res, 100.dp, modifier = Modifier.align(Alignment.TopEnd).offset(x = (-8).dp, y = 14.dp))
        }
        // The shortfall line is shown only when the pot is short by a positive amount.
        if (pot.shortSen > 0) {
            val by = pot.dueLabel ?: ""
            // Uses the same anchored wording as dueText. When that exists, the message says "short
            // before" a date; otherwise it says "short for" the stored label, or an empty string
            // when there is none.
            val datedBy = PotDueWords.anchored(LocalContext.current.resources, pot.dueAnchor, pot.dueLabel)
            val shortText = if (datedBy != null) {
                androidx.compose.ui.res.stringResource(R.string.money_pot_short_before, rm(pot.shortSen, short = true), datedBy)
            } else {
                androidx.compose.ui.res.stringResource(R.string.money_pot_short_for, rm(pot.shortSen, short = true), by)
            }
            Text(shortText, color = PotAmber, style = HbType.body.copy(fontWeight = FontWeight.Bold))
        }

        // Take out / Pay out / Adjust.
        Row(Modifier.height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each entry pairs the sheet to open, its label and a test tag. Every button has
            // weight 1 and the row uses IntrinsicSize.Min height, so the three are equal in width
            // and as tall as the tallest label.
            listOf(Triple(PotSheet.TakeOut, R.string.money_pot_take_out, "pot_take_out"),
                Triple(PotSheet.PayOut, R.string.money_pot_pay_out, "pot_pay_out"),
                Triple(PotSheet.Adjust, R.string.money_pot_adjust, "pot_adjust"))
                .forEach { (which, labelRes, tag) ->
                    Box(
                        Modifier.weight(1f).fillMaxHeight().clip(HbShape.row)
                            .background(CardDark).clickable { sheet.value = which }
                            .padding(horizontal = 8.dp, vertical = 14.dp)
                            .testTag(tag),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            androidx.compose.ui.res.stringResource(labelRes),
                            color = TextPrimary,
                            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
        }

        MoneySection(androidx.compose.ui.res.stringResource(R.string.money_c_pot_history))
        Column(Modifier.fillMaxWidth().clip(HbShape.card).background(CardDark)) {
            // A divider goes only between rows, never above the first.
            state.history.forEachIndexed { i, m ->
                if (i > 0) HorizontalDivider(color = LineDark)
                HistoryRow(m, nameOf(m.by))
            }
            // Placed inside the same card, so an empty history still shows a card with a message.
            if (state.history.isEmpty()) {
                Text(androidx.compose.ui.res.stringResource(R.string.money_pot_no_history), color = TextMuted, style = HbType.body, modifier = Modifier.padding(16.dp))
            }
        }
    }

    (sheet.value)?.let { which ->
        PotMoveSheet(which, pot.name, pot.balanceSen, state.members, state.error, state.busy, { input -> onMove(input) { sheet.value = null } }) { sheet.value = null }
    }
}

@Composable
private fun HistoryRow(m: PotMoveDto, who: String?) {
    // Keeps the first ten characters, the ISO date part of a longer timestamp. A missing or
    // unparseable value gives null, leaving the day and month text blank instead of throwing.
    val day = m.on?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
    val shortDay = day?.format(SHORT_DAY) ?: ""
    // Any type not listed, including "adjust", falls back to the adjust wording.
    val title = when (m.type) {
        "brought_forward" -> stringResource(R.string.money_move_brought_forward)
        "pay_out" -> stringResource(R.string.money_move_pay_out)
        "take_out" -> stringResource(R.string.money_move_take_out, m.note.orEmpty())
        "portion" -> stringResource(R.string.money_move_portion, day?.format(MONTH) ?: "")
        "pay_back" -> stringResource(R.string.money_move_pay_back)
        else -> stringResource(R.string.money_move_adjust)
    }
    // A brought-forward carry isn't a move that happened, so its line says what it is.
    val sub = when (m.type) {
        "brought_forward" -> stringResource(R.string.money_move_brought_forward_sub, shortDay)
        // Which month it went to IS the title — only the payer's name adds anything.
        "portion" -> who.orEmpty()
        else -> listOfNotNull(shortDay.ifEmpty { null }, who, m.note.takeIf { m.type == "adjust" || m.type == "pay_out" }).joinToString(" · ")
    }
    // Take-outs are amber whatever their sign. Other positive amounts use the paid colour, and
    // zero or negative ones stay plain.
    val amountCol = when {
        m.type == "take_out" -> PotAmber
        // A carry isn't a gain inflow — it's signed neither way.
        m.type == "brought_forward" -> TextPrimary
        m.amountSen > 0 -> Hb.paid
        else -> TextPrimary
    }
    // A carry shows the figure the pot opened at, unsigned; everything else keeps its +/− sign.
    val amount = when {
        m.type == "brought_forward" -> rm(m.amountSen)
        // Only positive amounts get an explicit plus. Negative values keep whatever sign rm
        // produces.
        m.amountSen > 0 -> "+${rm(m.amountSen)}"
        else -> rm(m.amountSen)
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = TextPrimary, style = HbType.rowTitle)
            if (sub.isNotEmpty()) Text(sub, color = TextSecondary, style = HbType.meta)
        }
        // Uses the tabular style so amounts line up down the list.
        Text(amount, color = amountCol, style = Tabular)
    }
}
