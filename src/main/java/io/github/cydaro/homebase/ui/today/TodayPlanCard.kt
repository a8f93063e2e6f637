/*
 * Draws the Today screen's plan card as one Compose column. It stacks up to four sections in a
 * fixed order: events, money due, tomorrow's events, then chores. TodayPlanCard draws the header,
 * the event rows and the chore rows itself. It hands each money item to MoneyLine and the tomorrow
 * list to TomorrowBlock, which uses MissingLine for each outstanding need. Nothing here holds
 * state: every tap goes back through the caller's callbacks. Each section decides whether to draw
 * a divider before it by checking which earlier sections are non-empty, so reordering the sections
 * means rewriting those conditions too.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.PillKind
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.common.StatusPill
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Today's plan in one card:
 *  - [events]: upcoming events, dimmed when ended, with the member's face
 *    bottom-right of the calendar stamp;
 *  - [money]: money items due today or overdue;
 *  - [tomorrow]: tomorrow's events with what they still need;
 *  - [rows]: chores due today or overdue, each with a tick ring.
 *
 * Renders nothing when all four lists are empty.
 */
@Composable
fun TodayPlanCard(
    rows: List<PlanRow>,
    onTick: (PlanRow) -> Unit,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
    events: List<PlanEventRow> = emptyList(),
    onOpenEvent: (PlanEventRow) -> Unit = {},
    tomorrow: List<TomorrowRow> = emptyList(),
    onOpenTomorrow: (TomorrowRow) -> Unit = {},
    money: List<MoneyDue> = emptyList(),
    members: List<Member> = emptyList(),
    onMoney: (MoneyDue) -> Unit = {},
) {
    // The early return also skips the SectionHeader, so the caller gets no layout at all. The
    // members list is not part of the check, because it only helps name payers.
    if (rows.isEmpty() && events.isEmpty() && tomorrow.isEmpty() && money.isEmpty()) return
    // Read once, before any loop, so every event row formats its time with the same 12- or 24-hour
    // setting.
    val is24h = is24Hour()
    Column(modifier = modifier.fillMaxWidth()) {
        SectionHeader(
            title = stringResource(R.string.today_plan_heading),
            action = stringResource(R.string.today_plan_link),
            onAction = onOpen,
        )
        RowsCard {
            // Events first, then money, tomorrow and the chores.
            events.forEachIndexed { i, e ->
                if (i > 0) RowLine()
                // Events come first, so a divider goes only between events (i > 0). The whole row
                // is the click target for onOpenEvent, including rows for events that have ended.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenEvent(e) }
                        .then(
                            if (e.ended) {
                                // Alpha on the Row dims the stamp, the face and all text together.
                                // Ended rows carry both the "plan_event_ended" tag and the shared
                                // "plan_line" tag.
                                Modifier
                                    .alpha(0.5f)
                                    .testTag("plan_event_ended")
                            } else {
                                Modifier
                            },
                        )
                        .testTag("plan_line")
                        .heightIn(min = 64.dp)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Calendar stamp, with the event's member face in the
                    // bottom-end corner when there is one.
                    val face = e.face
                    Box {
                        TintIcon(R.drawable.hb3d_spiral_calendar, HbTint.Sky)
                        if (face != null) {
                            // The face is a 20 dp avatar inside 2 dp of cardDark padding, clipped
                            // to a circle, so it reads as a ringed badge. The 4 dp offset pushes
                            // it past the stamp's bottom-end corner.
                            Box(
                                Modifier
                                    .align(Alignment.BottomEnd)
                                    .offset(4.dp, 4.dp)
                                    .clip(CircleShape)
                                    .background(cardDark)
                                    .padding(2.dp),
                            ) {
                                MemberAvatar(face.displayName, face.colour, 20.dp, picture = face.picture)
                            }
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    // The weight gives this column all width left after the stamp and spacer, so
                    // long titles and places ellipsize instead of pushing the row wider.
                    Column(Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A null start means an all-day event and shows the all-day string.
                            // Otherwise the time is formatted with the shared is24h flag.
                            Text(
                                text = e.start?.let { Clock.format(it, is24h) }
                                    ?: stringResource(R.string.cal_all_day),
                                style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold),
                                color = limeInk,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                e.title,
                                style = HbType.rowTitle,
                                color = textPrimary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        // Fallback chain: a non-null place is shown as is. With no place, the
                        // names are joined, so ["Aina", "Ben"] becomes "Aina, Ben". An empty name
                        // list falls through to the "everyone" string.
                        val place = e.place
                            ?: e.forNames.joinToString(", ").ifEmpty { stringResource(R.string.cal_everyone) }
                        Text(
                            place,
                            style = HbType.meta,
                            color = textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // The pack line appears only when there is something to pack, so rows
                        // without one stay at two lines.
                        if (e.pack.isNotEmpty()) {
                            Text(
                                text = stringResource(R.string.today_pack, e.pack.joinToString(", ")),
                                style = HbType.meta,
                                color = textSecondary,
                            )
                        }
                    }
                }
            }
            // A money line gets a divider unless it is the very first line of the card. For
            // example, with no events, the first money item has no divider and the second one
            // does.
            money.forEachIndexed { i, d ->
                if (i > 0 || events.isNotEmpty()) RowLine()
                MoneyLine(d, members, onMoney)
            }
            if (tomorrow.isNotEmpty()) {
                // The tomorrow section is one block, so at most one divider goes before it, and
                // only when events or money sit above.
                if (events.isNotEmpty() || money.isNotEmpty()) RowLine()
                TomorrowBlock(tomorrow, onOpenTomorrow)
            }
            // A chore row gets a divider unless it is the first row and all three earlier sections
            // are empty.
            rows.forEachIndexed { i, row ->
                if (i > 0 || events.isNotEmpty() || money.isNotEmpty() || tomorrow.isNotEmpty()) RowLine()
                // Overdue chores use the warn colour for both the ring and the trailing text.
                // Otherwise the ring is muted and the text secondary.
                val accent = if (row.overdue) hb.warn else textSecondary
                // A null whoName means the chore is the viewer's, shown with the "you" string.
                val who = row.whoName ?: stringResource(R.string.today_you)
                // Resolved here because the semantics block below is not composable and cannot
                // call stringResource.
                val tickDesc = stringResource(R.string.list_tick, row.text)
                Row(
                    modifier = Modifier
                        .testTag("plan_line")
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only the ring is clickable, not the whole row, so taps on the text do
                    // nothing. onTick receives the full PlanRow.
                    TickRing(
                        color = if (row.overdue) hb.warn else textMuted,
                        modifier = Modifier
                            .clickable { onTick(row) }
                            .semantics { contentDescription = tickDesc },
                    )
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = row.text,
                        style = HbType.rowTitle,
                        color = textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(8.dp))
                    // Both strings take who as their argument. Only overdue rows get the
                    // "plan_overdue" tag, which lets tests count them.
                    Text(
                        text = stringResource(
                            if (row.overdue) R.string.today_plan_overdue else R.string.today_plan_due_today,
                            who,
                        ),
                        style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                        color = accent,
                        modifier = if (row.overdue) Modifier.testTag("plan_overdue") else Modifier,
                    )
                }
            }
        }
    }
}

/** One money item in the plan list: a tick ring that calls [onMoney], the
 *  name with its kind pill, and a trailing line with the overdue marker,
 *  the payer's first name and the amount (or "varies" when there is none). */
@Composable
private fun MoneyLine(d: MoneyDue, members: List<Member>, onMoney: (MoneyDue) -> Unit) {
    // All display fields come from d.line. The overdue flag stays on d itself.
    val m = d.line
    // The payer is shown by the first word of the matching member's display name, so "Siti Aminah"
    // becomes "Siti", and a one-word name stays whole. A null payerId or an id that matches no
    // member falls back to the "anyone" label.
    val who = m.payerId?.let { id -> members.firstOrNull { it.id == id }?.displayName?.substringBefore(' ') }
        ?: stringResource(R.string.money_anyone_label)
    // A null amountSen leaves amount null, and that null is what adds the "varies" word below.
    val amount = m.amountSen?.let { Ringgit.short(it) }
    val varies = stringResource(R.string.money_varies)
    // Order is the overdue marker, then "varies" only when there is no amount, then the payer,
    // then the amount when present. For example, a non-overdue item with no amount and no payer
    // reads varies · anyone, joined with " · ".
    val trailing = buildList {
        if (d.overdue) add(stringResource(R.string.money_today_overdue_short))
        if (amount == null) add(varies)
        add(who)
        amount?.let { add(it) }
    }.joinToString(" · ")
    // Only "set_aside" and "allowance" get their own labels. Any other kind string, including
    // unknown ones, is labelled as a bill.
    val kindPill = stringResource(
        when (m.kind) {
            "set_aside" -> R.string.money_kind_set_aside
            "allowance" -> R.string.money_kind_allowance
            else -> R.string.money_kind_bill
        },
    )
    // Resolved outside the semantics lambda for the same reason as the chore tick: that lambda
    // cannot call stringResource.
    val tickDesc = stringResource(R.string.list_tick, m.name)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("plan_line")
            .heightIn(min = 56.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tapping the ring passes the whole MoneyDue to onMoney. The tag includes m.key, so each
        // money item's tick can be targeted on its own.
        TickRing(
            color = if (d.overdue) hb.warn else hb.due,
            modifier = Modifier
                .clickable { onMoney(d) }
                .semantics { contentDescription = tickDesc }
                .testTag("today_money_tick_${m.key}"),
        )
        Spacer(Modifier.width(12.dp))
        // The inner Row takes the remaining width, and the name inside it takes that Row's spare
        // width. So the name ellipsizes first and the kind pill stays fully visible.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = m.name,
                style = HbType.rowTitle,
                color = textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Kind as a pill: bill, allowance or set-aside.
            StatusPill(kindPill, PillKind.Due, Modifier.padding(start = 6.dp))
        }
        Spacer(Modifier.width(8.dp))
        // The trailing text turns to the warn colour when the item is overdue. That matches the
        // ring, so overdue state shows at both ends of the line.
        Text(
            text = trailing,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            color = if (d.overdue) hb.warn else textSecondary,
            maxLines = 1,
        )
    }
}

/** Tomorrow's events, each with who goes and what it still needs. */
@Composable
private fun TomorrowBlock(list: List<TomorrowRow>, onOpen: (TomorrowRow) -> Unit) {
    // One padded column holds the heading and every tomorrow event. The 10 dp spacing separates
    // the events, since the block draws no dividers between them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = stringResource(R.string.today_tomorrow_heading),
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            color = textSecondary,
        )
        // Clipping before clickable keeps the press ripple inside the 10 dp rounded corners. Each
        // event reports its own TomorrowRow through onOpen.
        list.forEach { t ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onOpen(t) }
                    .testTag("tomorrow_row"),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    t.title,
                    style = HbType.rowTitle,
                    color = textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The "who" line is left out entirely when nobody is listed, rather than shown
                // blank.
                if (t.who.isNotEmpty()) {
                    Text(t.who.joinToString(", "), style = HbType.meta, color = textSecondary)
                }
                // Outstanding needs, each coloured by kind; when nothing is
                // outstanding, the pack list or an all-set line instead.
                if (t.toBuy.isNotEmpty()) MissingLine(stringResource(R.string.today_still_to_buy), danger, t.toBuy.joinToString(", "))
                if (t.toPay.isNotEmpty()) MissingLine(stringResource(R.string.today_to_pay), hb.due, t.toPay.joinToString(", "))
                t.jobs.forEach { MissingLine(stringResource(R.string.today_job), textSecondary, it) }
                // This fallback runs only when all three need lists are empty. It prefers the pack
                // list and shows the all-set line only when there is also nothing to pack.
                if (t.toBuy.isEmpty() && t.toPay.isEmpty() && t.jobs.isEmpty()) {
                    if (t.pack.isNotEmpty()) {
                        Text(
                            text = stringResource(R.string.today_pack, t.pack.joinToString(", ")),
                            style = HbType.meta,
                            color = textSecondary,
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.today_all_set),
                            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                            color = limeInk,
                        )
                    }
                }
            }
        }
    }
}

/** One still-needed line for tomorrow: a label tinted with [colour], then
 *  the items, up to two lines. */
@Composable
private fun MissingLine(label: String, colour: Color, items: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The label is drawn as a chip: text in the full colour over the same colour at 14% alpha.
        // The clip comes before the background so the tint gets rounded corners.
        Text(
            text = label,
            style = HbType.small,
            color = colour,
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colour.copy(alpha = 0.14f))
                .padding(horizontal = 8.dp, vertical = 3.dp),
        )
        Spacer(Modifier.width(8.dp))
        // Items are one pre-joined string, capped at two lines with an ellipsis, so a long
        // shopping list cannot stretch the row further.
        Text(items, style = HbType.meta, color = textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
