/*
 * Draws the recurring money payments due on one calendar day as a column of tappable card rows.
 * For each due it builds a title from pot status and amount, and a subtitle from payer and
 * beneficiary first names looked up in members. It also picks artwork from the line's name and
 * kind. The overdue flag sets both the tick's border colour and which status pill sits at the
 * row's end. The row and its tick both call onOpen with the same due.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PillKind
import io.github.cydaro.homebase.ui.common.StatusPill
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.money.MoneyArtwork
import io.github.cydaro.homebase.ui.money.rm
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

val MoneyAmber = Color(0xFFF2B33D)

/**
 * Recurring money that falls on a day. Each row opens the payment via [onOpen] on tap; rows that are not
 * a pot also carry a tick circle that does the same. Overdue rows show a danger pill, the rest a due pill.
 * Emits nothing when [dues] is empty.
 */
@Composable
fun MoneyDueRows(
    dues: List<MoneyDue>,
    members: List<Member>,
    onOpen: (MoneyDue) -> Unit,
) {
    if (dues.isEmpty()) return
    // Fallback subtitle used when a line has no payer or its payer id matches no member.
    val anyone = stringResource(R.string.money_anyone_label)
    // First name of a member by id, or null when the id is unknown.
    val nameOf = remember(members) {
        { id: Long -> members.firstOrNull { it.id == id }?.displayName?.substringBefore(' ') }
    }
    // The rows are stacked with a 6dp gap between them.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        dues.forEach { due ->
            val line = due.line
            val amount = line.amountSen
            // Order matters: a pot gets the pot title even when it has an amount, then a null
            // amount gets the varies title, and only then is the amount formatted with rm.
            val title = when {
                due.potDue -> stringResource(R.string.money_due_pot, line.name)
                amount == null -> stringResource(R.string.money_due_varies, line.name)
                else -> stringResource(R.string.money_due_amount, line.name, rm(amount, true))
            }
            // An unknown payer id also falls back to the anyone label, just as a null payerId
            // does.
            val who = line.payerId?.let { nameOf(it) } ?: anyone
            // Ids with no matching member are dropped without notice, so if every id is unknown
            // the subtitle is just the payer.
            val forWhom = line.forIds.mapNotNull { nameOf(it) }
            // With two known ids the first names are joined as "A & B" and passed to the format
            // with the payer; an empty list skips the format entirely.
            val sub = if (forWhom.isNotEmpty()) stringResource(R.string.money_due_for, forWhom.joinToString(" & "), who) else who
            // A pot always uses the set_aside artwork kind, whatever the line's own kind is.
            val art = MoneyArtwork.of(line.name, if (due.potDue) "set_aside" else line.kind)
            // The accent is only used for the tick's border.
            val accent = if (due.overdue) danger else hb.due
            Row(
                Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark).clickable { onOpen(due) }
                    .padding(horizontal = 12.dp, vertical = 10.dp).testTag("money_due_row"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A pot never gets a tick.
                if (!due.potDue) {
                    // The tick has its own clickable, so a tap on it goes to the tick rather than
                    // the row; both then call onOpen(due).
                    Box(
                        Modifier.size(26.dp).clip(CircleShape).border(2.dp, accent, CircleShape)
                            .clickable { onOpen(due) }
                            .testTag("money_due_tick"),
                    )
                    Spacer(Modifier.width(10.dp))
                }
                TintIcon(art.res, art.tint, 40.dp)
                Spacer(Modifier.width(10.dp))
                // weight(1f) makes the text take the leftover width, so the status pill stays at
                // the right edge.
                Column(Modifier.weight(1f).padding(end = 8.dp)) {
                    // removePrefix strips a leading receipt emoji and space from the title if
                    // present and leaves any other title unchanged.
                    Text(
                        title.removePrefix("🧾 "), color = textPrimary, style = HbType.rowTitle,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                    Text(sub, color = textSecondary, style = HbType.meta)
                }
                val status = stringResource(if (due.overdue) R.string.money_due_overdue_label else R.string.money_due_label)
                if (due.overdue) {
                    // The overdue pill is drawn here by hand, with the danger colour as text on a
                    // 12% alpha background, rather than through StatusPill.
                    Text(
                        status,
                        Modifier.clip(HbShape.pill).background(danger.copy(0.12f))
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                        color = danger, style = HbType.small,
                    )
                } else {
                    // Not overdue → the due pill.
                    StatusPill(status, PillKind.Due)
                }
            }
        }
    }
}
