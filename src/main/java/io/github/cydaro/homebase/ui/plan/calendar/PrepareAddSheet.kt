/*
 * Renders the preparation list of a calendar occurrence: a progress bar of ready items, one row
 * per prep item with a state pill, a link to add more, and a total still to pay. PrepareBlock owns
 * the adding flag that opens PrepareAddSheet. The sheet edits an EventDraft whose prepare list
 * starts empty and returns only the new rows; PrepareBlock appends these to the existing items,
 * converted with toDraft, and passes the result to onSavePrepare. Row taps change no local state
 * and only call the onDone, onPack and onAddAgain callbacks, so rows change only when the caller
 * supplies a new Occurrence.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepItem
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.WebLink
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Copies an existing item's fields by position into a PrepDraft and keeps its uuid, so the list
 * PrepareBlock saves carries the old rows with their ids ahead of the new ones.
 */
internal fun PrepItem.toDraft() =
    PrepDraft(uuid, kind, text, assigneeId, dueOn, amountSen, link)

// Built on every read so the formatters follow the current app language.
private val SHORT_DAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM"), AppLanguage.locale)
private val WEEKDAY: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern(AppLanguage.days("EEE"), AppLanguage.locale)
/**
 * This pattern does not go through AppLanguage.days like the two above; only its locale follows
 * the app language.
 */
private val DAY_MONTH: DateTimeFormatter
    get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

/**
 * The prep block: everything to buy, bring, do or pay for an occurrence.
 *
 * A block with nothing in it and no editing rights is not shown at all.
 */
@Composable
fun PrepareBlock(
    o: Occurrence,
    members: List<Member>,
    me: Member?,
    onDone: (PrepItem, Boolean) -> Unit,
    onSavePrepare: (List<PrepDraft>) -> Unit,
    onAddAgain: (String) -> Unit = {},
    inMoney: Set<String> = emptySet(),
    onPack: (PrepItem, Boolean) -> Unit = { _, _ -> },
) {
    // Plain remember, so the open-sheet flag is lost if the composition is recreated and the sheet
    // then closes.
    val adding = remember { mutableStateOf(false) }
    // A null me, or any role other than Admin or Adult, gives false. This hides marking paid and
    // undoing paid, and it stops the amount being labelled as in money.
    val grownUp = me?.role == MemberRole.Admin || me?.role == MemberRole.Adult

    // Placed before the early return, so an open sheet stays composed even when the block itself
    // draws nothing.
    if (adding.value) {
        // On save, the old items come first and the new rows follow. For example, 3 existing and 2
        // added give 5 drafts. The sheet closes only after onSavePrepare has been called.
        PrepareAddSheet(
            o = o,
            members = members,
            onSave = { added ->
                onSavePrepare(o.prepare.map { it.toDraft() } + added)
                adding.value = false
            },
            onDismiss = { adding.value = false },
        )
    }
    // Nothing to list and no right to add, so the block draws nothing at all.
    if (o.prepare.isEmpty() && !o.canEdit) return

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.prep_label),
                modifier = Modifier.weight(1f),
                style = HbType.section,
                color = textPrimary,
            )
            // o.ready is passed as two format arguments, first then second. The same pair drives
            // the bar below.
            if (o.prepare.isNotEmpty()) {
                Text(
                    stringResource(R.string.prep_ready, o.ready.first, o.ready.second),
                    style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
                    color = limeInk,
                )
            }
        }

        if (o.prepare.isNotEmpty()) {
            // Guards a zero total against division. For example, ready (2, 5) gives 0.4, so the
            // inner bar fills 40% of the track width.
            val fraction = if (o.ready.second == 0) 0f else o.ready.first / o.ready.second.toFloat()
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(cardRaised),
            ) {
                Box(
                    Modifier
                        .fillMaxWidth(fraction)
                        .height(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(limeDeep),
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(HbShape.card)
                .background(cardDark)
                .padding(horizontal = 14.dp, vertical = 2.dp),
        ) {
            // A divider goes before every row except the first, so none sits at the top or bottom
            // of the card.
            o.prepare.forEachIndexed { index, item ->
                if (index > 0) {
                    HorizontalDivider(color = lineDark)
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Packable items get a tappable circle that toggles packing. Other items get a
                    // display-only circle that follows item.ready.
                    if (item.canPack) PackCircle(item, onPack) else ReadyCircle(item.ready)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            item.text,
                            style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                            color = textPrimary,
                        )
                        if (item.kind == PrepKind.PAY) {
                            // The amount is labelled as in money only for grown-ups, and only for
                            // items whose uuid is in inMoney.
                            PayLine(item, members, grownUp && item.uuid in inMoney)
                        }
                        // PackedBy shows nothing when packedBy matches no member.
                        if (item.packed) PackedBy(item, members)
                        item.link?.let { OpenLink(item.uuid, it) }
                        KindPill(item.kind, modifier = Modifier.padding(top = 4.dp))
                    }
                    Spacer(Modifier.width(8.dp))
                    // The re-add callback is bound to this row's uuid here, so State needs no id.
                    State(item, members, me, grownUp, onDone, { onAddAgain(item.uuid) }, onPack)
                }
            }
            if (o.canEdit) {
                // The divider is drawn only when rows sit above the add link.
                if (o.prepare.isNotEmpty()) HorizontalDivider(color = lineDark)
                Text(
                    stringResource(R.string.prep_more),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { adding.value = true }
                        .padding(vertical = 14.dp)
                        .testTag("prep_more"),
                    style = HbType.body.copy(fontWeight = FontWeight.Bold),
                    color = limeInk,
                )
            }
        }

        // Adds amountSen over unpaid PAY items and counts a null amount as zero. For example,
        // 1500, null and 2500 give 4000. Paid items and other kinds are left out.
        val stillToPay = o.prepare
            .filter { it.kind == PrepKind.PAY && it.state == "to_pay" }
            .sumOf { it.amountSen ?: 0L }
        // The banner shows only when the sum is above zero, so unpaid items with no amount never
        // show it.
        if (stillToPay > 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(HbShape.row)
                    .background(hb.dueBg)
                    .padding(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    stringResource(R.string.prep_still_to_pay),
                    modifier = Modifier.weight(1f),
                    style = HbType.body,
                    color = hb.due,
                )
                Text(
                    PrepStyle.money(stillToPay),
                    style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                    color = hb.due,
                )
            }
        }
    }
}

/**
 * A filled circle with a tick when ready, an empty ring when not.
 */
@Composable
private fun ReadyCircle(done: Boolean) {
    // Filled with a tick when done, an outlined ring when not. The border colour also switches to
    // textPrimary when done.
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(if (done) textPrimary else Color.Transparent)
            .border(2.dp, if (done) textPrimary else textMuted, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The tick's semantics are cleared so it is not announced separately; PackCircle sets the
        // spoken label on its own box.
        if (done) TickMark(
            cardDark,
            size = 13.dp,
            modifier = Modifier.clearAndSetSemantics {},
        )
    }
}

/** The coloured label for a prep item's kind. */
@Composable
fun KindPill(kind: PrepKind, modifier: Modifier = Modifier) {
    // BUY, BRING and DO take their colours from the theme tint map, and getValue throws if that
    // tint is absent. PAY reuses the due colours that the unpaid pills use.
    val (tint, ink) = when (kind) {
        PrepKind.BUY -> hb.tints.getValue(HbTint.Sky)
        PrepKind.BRING -> hb.tints.getValue(HbTint.Mint)
        PrepKind.DO -> hb.tints.getValue(HbTint.Lavender)
        PrepKind.PAY -> Pair(hb.dueBg, hb.due)
    }
    Text(
        stringResource(PrepStyle.label(kind)),
        modifier = modifier
            .clip(HbShape.pill)
            .background(tint)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        style = HbType.small,
        color = ink,
    )
}

/** Tick to pack. */
@Composable
private fun PackCircle(item: PrepItem, onPack: (PrepItem, Boolean) -> Unit) {
    // Announce the item by its text; the wording flips with the packed state.
    val label = stringResource(
        if (item.packed) R.string.pack_chip_packed else R.string.pack_chip_to_pack,
        item.text,
    )
    // Wraps ReadyCircle to make it tappable. Each tap asks for the opposite of the current packed
    // flag, and the circle redraws only when the caller passes an updated item.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .clickable { onPack(item, !item.packed) }
            .semantics { contentDescription = label }
            .testTag("pack_tick_${item.uuid}"),
        contentAlignment = Alignment.TopStart,
    ) {
        ReadyCircle(item.packed)
    }
}

@Composable
private fun PackedBy(item: PrepItem, members: List<Member>) {
    // Looks up the packer by id and shows only the first name. If no member matches, the
    // composable returns early and shows no line, unlike PayLine, which falls back to a
    // former-member label.
    val packer = members.firstOrNull { it.id == item.packedBy }?.let {
        PlanViewModel.firstName(it.displayName)
    } ?: return
    Text(
        stringResource(R.string.pack_packed_by, packer),
        style = HbType.meta,
        color = textSecondary,
    )
}

@Composable
private fun OpenLink(uuid: String, url: String) {
    // The context is read during composition and captured by the click lambda.
    val context = LocalContext.current
    Text(
        stringResource(R.string.prep_open_link),
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // Only URLs that pass WebLink.ok are opened, and nothing at all happens for the
                // others.
                if (WebLink.ok(url)) {
                    // runCatching swallows a failed launch, such as no app to handle the URL, so
                    // the tap just does nothing.
                    runCatching {
                        // NEW_TASK is added because the context is not certain to be an Activity.
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                }
            }
            .padding(vertical = 4.dp)
            .testTag("prep_link_$uuid"),
        style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
        color = limeInk,
    )
}

/** Who paid what, and how much, or what is still due and by when. */
@Composable
private fun PayLine(item: PrepItem, members: List<Member>, visible: Boolean = false) {
    // A null amountSen becomes an empty string, so later checks use isNotEmpty rather than null.
    val money = item.amountSen?.let(PrepStyle::money).orEmpty()
    // The money_in_money wording is used only when the caller allows it, the item is paid and
    // there is an amount. Otherwise the bare amount is shown.
    val amount =
        if (visible && item.state == "paid" && money.isNotEmpty()) stringResource(R.string.money_in_money, money) else money
    if (item.state == "paid") {
        // A doneBy that matches no current member falls back to the former-member label instead of
        // hiding the line.
        val payer = members.firstOrNull { it.id == item.doneBy }
            ?.let { PlanViewModel.firstName(it.displayName) }
            ?: stringResource(R.string.prep_former_member)
        // doneAt is read as an ISO instant and shown as a local day and month. A string that fails
        // to parse gives null, and an empty argument is passed in its place.
        val paidOn = item.doneAt
            ?.let {
                runCatching {
                    Instant.parse(it).atZone(ZoneId.systemDefault()).toLocalDate().format(DAY_MONTH)
                }.getOrNull()
            }
        Text(amount, style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = textPrimary)
        Text(
            stringResource(R.string.prep_paid_by, payer, paidOn ?: ""),
            style = HbType.meta,
            color = textSecondary,
        )
    } else {
        val due = item.dueOn?.let { stringResource(R.string.prep_by_lower, it.format(SHORT_DAY)) }
        // Joins whichever parts exist with a middle dot: amount only, due date only, or both. With
        // neither, the text is skipped.
        val line = listOfNotNull(amount.takeIf { it.isNotEmpty() }, due).joinToString(" · ")
        if (line.isNotEmpty()) Text(
            line,
            style = HbType.meta,
            color = textSecondary,
        )
    }
}

@Composable
private fun State(
    item: PrepItem,
    members: List<Member>,
    member: Member?,
    grownUp: Boolean,
    onDone: (PrepItem, Boolean) -> Unit,
    onAddAgain: () -> Unit,
    onPack: (PrepItem, Boolean) -> Unit,
) {
    // Shared colour pairs: done and paid states use the paid colours, and waiting states use the
    // due colours.
    val done = Pair(hb.paidBg, hb.paid)
    val todo = Pair(hb.dueBg, hb.due)
    // States are matched as plain strings. Any value not listed, including done, falls to the else
    // branch, which shows the assignee and a do-it pill.
    when (item.state) {
        // Tapping a pack pill packs or unpacks the item.
        "to_pack" -> Pill(stringResource(R.string.pack_to_pack), todo) { onPack(item, true) }
        "packed" -> Pill(stringResource(R.string.pack_packed), done) { onPack(item, false) }
        "to_buy" -> Pill(stringResource(R.string.prep_to_buy), todo)
        "to_pay" -> if (grownUp) Pill(
            stringResource(R.string.prep_mark_paid),
            Pair(limeDeep, ink),
        ) {
            onDone(item, true)
        }
        "off_list" -> Column(horizontalAlignment = Alignment.End) {
            // The off-list pill itself is not tappable. Only the add-again text below it calls
            // onAddAgain.
            Pill(stringResource(R.string.prep_off_list), Pair(danger.copy(alpha = 0.12f), danger))
            Text(
                stringResource(R.string.prep_add_again),
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onAddAgain)
                    .padding(4.dp),
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                color = limeInk,
            )
        }
        "got" -> Pill(stringResource(R.string.prep_got), done)
        "have" -> Pill(stringResource(R.string.prep_have), done)
        "paid" -> Pill(
            stringResource(R.string.prep_paid),
            done,
            onClick = if (grownUp) {
                { onDone(item, false) }
            } else {
                null
            },
        )
        else -> {
            // Grown-ups may tick any task. Others may tick only a task whose assigneeId equals
            // their own id, so unassigned tasks are grown-up only.
            val mine = grownUp || (item.assigneeId != null && item.assigneeId == member?.id)
            // The avatar is drawn only when the assignee is still among the members.
            val assignee = members.firstOrNull { it.id == item.assigneeId }
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (assignee != null) {
                    MemberAvatar(assignee.displayName, assignee.colour, 26.dp, picture = assignee.picture)
                    Spacer(Modifier.width(6.dp))
                }
                // A done task can be undone by the same people who could tick it.
                if (item.state == "done") {
                    Pill(
                        stringResource(R.string.prep_done),
                        done,
                        onClick = if (mine) {
                            { onDone(item, false) }
                        } else {
                            null
                        },
                    )
                } else {
                    // A task still to do shows its weekday, if it has one.
                    val waiting = item.dueOn?.format(WEEKDAY) ?: stringResource(R.string.prep_do_it)
                    // Neutral colours mark a task that is neither due nor done. It is tappable
                    // only when mine is true.
                    Pill(
                        waiting,
                        Pair(cardRaised, textPrimary),
                        onClick = if (mine) {
                            { onDone(item, true) }
                        } else {
                            null
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun Pill(text: String, colours: Pair<Color, Color>, onClick: (() -> Unit)? = null) {
    // The pill becomes clickable only when onClick is given. Clickable comes after clip and
    // background but before padding, so the whole rounded pill, padding included, is the touch
    // target.
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(colours.first)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        style = HbType.small.copy(fontSize = 13.sp),
        color = colours.second,
    )
}

/**
 * Adds prep rows to an occurrence through the same prepare section as the event editor,
 * starting from an empty list. Only the new rows are handed to [onSave].
 */
@Composable
fun PrepareAddSheet(
    o: Occurrence,
    members: List<Member>,
    onSave: (List<PrepDraft>) -> Unit,
    onDismiss: () -> Unit,
) {
    // The draft is seeded from the occurrence with prepare emptied, so the section sees the
    // event's other fields but no existing rows. It is remembered for as long as the sheet stays
    // composed.
    val draft = remember { mutableStateOf(EventDraft.from(o).copy(prepare = emptyList())) }
    // Save is enabled only with at least one row and no problem reported by the draft. Dismissing
    // the dialog or pressing cancel drops the rows unsaved.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSave(draft.value.prepare) },
                enabled = draft.value.prepare.isNotEmpty() && draft.value.problem() == null,
                modifier = Modifier.testTag("prep_sheet_save"),
            ) { Text(stringResource(R.string.common_save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        },
        title = { Text(stringResource(R.string.prep_more)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Saved lists, the shown list and remembered names are all left empty here, and
                // "save as list" does nothing in this sheet.
                PrepareSection(
                    draft = draft.value,
                    members = members,
                    lists = emptyList(),
                    shownListId = null,
                    remembered = emptySet(),
                    onChange = { draft.value = it },
                    onSaveAsList = {},
                )
            }
        },
        containerColor = cardDark,
    )
}
