/*
 * Renders one month's spending summary: a heading with the month, the month's total, and a card
 * with one row per SpentPerson, sorted by group and then by member position. Tapping a row that
 * has purchases stores that person in local state, which opens the Breakdown dialog listing their
 * items. In the dialog, tapping an item that has a spend id hands it on for editing. Swiping an
 * item reveals a delete button, which first asks for confirmation through ConfirmDialog. Editing,
 * confirmed deletion and closing each clear the stored person, so the dialog goes away; the edit
 * and delete themselves go out through callbacks.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.getPicture
import io.github.cydaro.homebase.data.money.Spent
import io.github.cydaro.homebase.data.money.SpentItem
import io.github.cydaro.homebase.data.money.SpentPerson
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.SwipeButton
import io.github.cydaro.homebase.ui.common.SwipeRow
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.CardRaised
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.TextMuted
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * Where it went. For one month, shows the total spent and how much each person spent,
 * with what they spent it on. Tap a person to see their purchases one by one.
 */
@Composable
fun WhereItWent(
    month: String,
    spent: Spent,
    members: List<Member>,
    /** Removes one purchase, by its spend id. */
    onDeleteSpend: (Long) -> Unit = {},
    onEditSpend: (Long) -> Unit = {},
) {
    // Nothing is drawn when there is no positive total and nobody to list. A zero total that still
    // has people shows the card.
    if (spent.totalSen <= 0 && spent.people.isEmpty()) return
    // Holds the display name and the person whose breakdown is open; null means no dialog. The
    // name is kept with the person so the dialog title matches the row.
    val openFor = remember { mutableStateOf<Pair<String, SpentPerson>?>(null) }

    // Expects a year-month string that YearMonth.parse accepts, shown as the full month name and
    // year in the app's locale. Any parse failure falls back to showing the raw string.
    val label = try {
        YearMonth.parse(month).format(DateTimeFormatter.ofPattern("MMMM yyyy", AppLanguage.locale))
    } catch (_: Throwable) { month }

    Column(
        Modifier.fillMaxWidth().padding(top = 8.dp).testTag("where_it_went"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The month label fills the title's placeholder, and the month's total sits under it.
        MoneySection(stringResource(R.string.money_c_where_title, label))
        Text(stringResource(R.string.money_where_spent, rm(spent.totalSen, true)),
            color = TextPrimary, style = HbType.hero)

        Column(
            Modifier.fillMaxWidth().clip(HbShape.card).background(CardDark),
        ) {
            // Others first, then grown-ups, then the family's shared spending; within
            // each group, in the members' order.
            val memberOrder = { id: Long? -> id?.let { i -> members.indexOfFirst { it.id == i }.let { if (it < 0) Int.MAX_VALUE - 1 else it } } ?: Int.MAX_VALUE }
            // Primary key: a member found in the list is 1 if grown-up, otherwise 0. A null
            // memberId is 2, and an id not in the list is also 0, so it sorts with the others.
            // Secondary key: the member's index, Int.MAX_VALUE - 1 for an unknown id,
            // Int.MAX_VALUE for null. With members [A grown-up, B child] and people A, B, family,
            // and an unknown id, the order is B, unknown, A, family.
            val rows = spent.people.sortedWith(
                compareBy({ p -> members.find { it.id == p.memberId }?.let { m -> if (isGrownUp(m)) 1 else 0 } ?: if (p.memberId == null) 2 else 0 }, { p -> memberOrder(p.memberId) }),
            )
            rows.forEach { p ->
                val member = members.find { it.id == p.memberId }
                // substringBefore(' ') keeps the first word, or the whole name when it has no
                // space. An id with no matching member falls back to the "someone" string.
                val name = when {
                    p.memberId == null -> stringResource(R.string.money_the_family)
                    else -> member?.displayName?.substringBefore(' ') ?: stringResource(R.string.money_someone)
                }
                // Rows with no items can't be tapped, since the breakdown would be empty. The
                // family row is tagged with 0 because its memberId is null.
                Row(
                    Modifier.fillMaxWidth()
                        .clickable(enabled = p.items.isNotEmpty()) { openFor.value = name to p }
                        .padding(horizontal = 14.dp, vertical = 12.dp)
                        .testTag("where_row_${p.memberId ?: 0}"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Without a member (family or unknown id), a plain circle shows the first
                    // character of the fallback name.
                    if (member != null) MemberAvatar(member.displayName, member.colour, 32.dp,
                        pictureUrl = member.getPicture())
                    else Box(Modifier.size(32.dp).clip(CircleShape).background(CardRaised),
                        contentAlignment = Alignment.Center) {
                        Text(name.take(1), color = TextSecondary, fontWeight = FontWeight.ExtraBold)
                    }
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) takes the leftover width, pushing the amounts column to the right
                    // edge.
                    Column(Modifier.weight(1f)) {
                        Text(name, color = TextPrimary, style = HbType.rowTitle)
                        if (p.what.isNotBlank())
                            // One line, ellipsized.
                            Text(p.what, color = TextSecondary, style = HbType.meta, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        // This month's amount; the year's amount beneath it when there is one.
                        Text(rm(p.sen, true),
                            color = TextPrimary, style = Tabular,
                            modifier = Modifier.testTag("where_amount"))
                        // The year line appears only for a positive yearSen, so zero or negative
                        // values show nothing.
                        if (p.yearSen > 0L) {
                            Text(stringResource(R.string.money_where_year, rm(p.yearSen, true)),
                                color = TextMuted, style = Tnum, fontSize = 12.sp)
                        }
                    }
                }
            }
        }

    }

    // Editing clears the open person before calling onEditSpend, so the dialog is already gone.
    // Deletion closes it through Breakdown's onClose after confirming.
    openFor.value?.let { (name, p) ->
        Breakdown(name, month, p, onDeleteSpend, { openFor.value = null; onEditSpend(it) }) { openFor.value = null }
    }
}

/**
 * A getter, so a new formatter is built on every read, using whatever AppLanguage.locale returns
 * at that time.
 */
private val DAY get() = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)

/** Dialog listing everything one person spent in the month. */
@Composable
private fun Breakdown(
    name: String, month: String, p: SpentPerson,
    onDeleteSpend: (Long) -> Unit, onEdit: (Long) -> Unit, onClose: () -> Unit,
) {
    // The item waiting for delete confirmation; non-null shows ConfirmDialog over the breakdown.
    val remove = remember { mutableStateOf<SpentItem?>(null) }
    // Confirming deletes only when the item has a spendId, then clears the pending item and closes
    // the whole breakdown. Dismissing clears only the pending item, so the list stays open.
    remove.value?.let { it ->
        ConfirmDialog(stringResource(R.string.money_spend_remove_title, it.what),
            listOf(stringResource(R.string.money_spend_remove_body)),
            stringResource(R.string.money_delete),
            onConfirm = { it.spendId?.let(onDeleteSpend); remove.value = null; onClose() },
            onDismiss = { remove.value = null })
    }

    // Same month-label rule as the summary: a locale month name and year, or the raw string if
    // parsing fails.
    val label = try { YearMonth.parse(month).format(DateTimeFormatter.ofPattern("MMMM yyyy", AppLanguage.locale)) } catch (_: Throwable) { month }
    // Tapping outside, pressing back and the Close button all end in onClose.
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onClose, content = ComposableSingletonsWhereItWent.closeButtonText) },
        containerColor = CardDark,
        title = {
            Column {
                Text(stringResource(R.string.money_where_breakdown_title, name, label),
                    color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                Text(rm(p.sen, true), color = TextSecondary, fontSize = 14.sp)
            }
        },
        text = {
            Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()).testTag("where_breakdown")) {
                // An item without a spendId gets no swipe buttons, a null onClick and no test tag,
                // so it can be viewed but not edited or deleted. Its row key falls back to what
                // joined with on.
                p.items.forEach { item ->
                    SwipeRow(
                        key = item.spendId ?: (item.what + item.on),
                        buttons = item.spendId?.let {
                            // The swipe button only marks the item for confirmation; nothing is
                            // deleted until ConfirmDialog is confirmed.
                            listOf(SwipeButton(stringResource(R.string.money_delete), "where_item_delete_$it", Danger) { remove.value = item })
                        } ?: emptyList(),
                        onClick = item.spendId?.let { id -> { onEdit(id) } },
                        modifier = Modifier.padding(vertical = 8.dp).then(
                            item.spendId?.let { Modifier.testTag("where_item_$it") } ?: Modifier),
                        background = CardDark,
                        shape = RoundedCornerShape(0.dp),
                    ) {
                        // The first ten characters of on are parsed as an ISO date, so a longer
                        // date-time string still shows as day and short month. Anything that
                        // doesn't parse is shown as it is, in a fixed 52dp column.
                        Text(try { LocalDate.parse(item.on.take(10)).format(DAY) } catch (_: Throwable) { item.on },
                            color = TextMuted, fontSize = 12.sp, modifier = Modifier.width(52.dp))
                        // Takes the width between date and amount, wrapping to at most two lines.
                        Text(item.what, color = TextPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f).padding(end = 12.dp))
                        Text(rm(item.sen, true), color = TextPrimary, style = Tnum, fontWeight = FontWeight.Bold)
                    }
                }
            }
        },
    )
}
