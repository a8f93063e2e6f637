/*
 * Renders the assignee and due-date chips under the add field, plus the tray of options that each
 * chip opens. AddChips keeps only local UI state: which tray is open and whether the full date
 * picker dialog is showing. The chosen assignee and date come from the caller and are reported
 * back through onAssignee and onDue. Picking an option sends its value and closes the tray.
 * Tapping a chip opens its tray, closes it if that tray is already open, or switches from the
 * other tray. TrayBox frames the options under a label, and SmallChip draws the two main chips,
 * lime when a value is set.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.HbDatePickerDialog
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate

// The chips below the add field: "For <name>" and "Due <date>", each opening a small tray of
// options. Members who are neither admin nor adult can only assign to themselves.
@Composable
fun AddChips(
    members: List<Member>,
    me: Member,
    today: LocalDate,
    assignee: Long?,
    due: LocalDate?,
    onAssignee: (Long?) -> Unit,
    onDue: (LocalDate?) -> Unit,
) {
    // A single nullable value, so at most one tray is open; null means none is.
    var tray by remember { mutableStateOf<Tray?>(null) }
    // Kept apart from tray so that dismissing the dialog clears only this flag and leaves the Due
    // tray open.
    var showDatePicker by remember { mutableStateOf(false) }
    // Admins and adults can pick anyone; everyone else only sees themselves.
    val pickable = if (me.role == MemberRole.Admin || me.role == MemberRole.Adult) members else members.filter { it.id == me.id }
    // Looked up in pickable, not members, so for a member who is neither admin nor adult, an
    // assignee id belonging to someone else resolves to null. The chip then reads as no one. An id
    // matching no member, or a null assignee, gives null as well.
    val assignedMember = pickable.find { it.id == assignee }

    // The "pick a day" full calendar — opens from the chips tray, picks one date and closes.
    if (showDatePicker) {
        // The calendar opens on the month of the current due date, or today's month if there is
        // none, and allows dates from today up to two years ahead. A pick clears both the dialog
        // flag and the tray, so everything closes at once.
        HbDatePickerDialog(
            selected = due,
            showMonth = due ?: today,
            earliest = today,
            latest = today.plusYears(2),
            onPick = { picked ->
                onDue(picked)
                showDatePicker = false
                tray = null
            },
            onDismiss = { showDatePicker = false },
        )
    }

    // The open tray sits above the chip row.
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp).padding(top = 8.dp),
    ) {
        // With no tray open, nothing is drawn here, and the column holds only the chip row.
        when (tray) {
            null -> {}
            Tray.For -> TrayBox(stringResource(R.string.task_for)) {
                // One chip per member, labelled by first name.
                for (member in pickable) {
                    val firstName = PlanViewModel.firstName(member.displayName)
                    PickChip(firstName, assignee == member.id, "for_$firstName", { onAssignee(member.id); tray = null }) {
                        MemberAvatar(member.displayName, member.colour, 22.dp, ringColor = cardRaised, picture = member.picture)
                    }
                }
                // Shown as selected when assignee is null. Its test tag is fixed text rather than
                // the localised label.
                PickChip(stringResource(R.string.task_no_one), assignee == null, "for_No one", { onAssignee(null); tray = null })
            }
            Tray.Due -> TrayBox(stringResource(R.string.task_due)) {
                DayChip(stringResource(R.string.task_no_date), due == null) { onDue(null); tray = null }
                DayChip(stringResource(R.string.task_today), due == today) { onDue(today); tray = null }
                DayChip(stringResource(R.string.task_tomorrow), due == today.plusDays(1)) { onDue(today.plusDays(1)); tray = null }
                // Any other day -> the date picker. Shown selected once a non-quick day is chosen.
                val picked = due?.takeIf { it != today && it != today.plusDays(1) }
                DayChip(
                    picked?.let { DisplayDate.format(it) } ?: stringResource(R.string.task_pick_day),
                    picked != null,
                    "due_pick",
                    { showDatePicker = true },
                )
            }
        }
        // The chip row is placed after the tray in the column, so any open tray appears above it.
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        SmallChip(
            label = when (assignedMember) {
                null -> stringResource(R.string.add_for_no_one)
                else -> stringResource(R.string.add_for, PlanViewModel.firstName(assignedMember.displayName))
            },
            on = assignedMember != null,
            tag = "add_for",
        ) { tray = if (tray == Tray.For) null else Tray.For }
        // The branches are checked in order, so the null case is caught first, and
        // DisplayDate.format in the else branch always gets a non-null date.
        SmallChip(
            label = when {
                due == null -> stringResource(R.string.add_due_none)
                due == today -> stringResource(R.string.add_due, stringResource(R.string.task_today))
                due == today.plusDays(1) -> stringResource(R.string.add_due, stringResource(R.string.task_tomorrow))
                else -> stringResource(R.string.add_due, DisplayDate.format(due))
            },
            on = due != null,
            tag = "add_due",
        ) { tray = if (tray == Tray.Due) null else Tray.Due }
        }
    }
}

/**
 * The content is placed in a FlowRow, so option chips wrap onto new lines when they are wider than
 * the tray, with 8dp gaps both across and down.
 */
@Composable
private fun TrayBox(label: String, content: @Composable () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(cardDark)
            .padding(10.dp),
    ) {
        // Small field label above the options.
        Text(
            text = label,
            color = textSecondary,
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            modifier = Modifier.padding(start = 2.dp, bottom = 6.dp),
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) { content() }
    }
}

/**
 * on switches both the background (lime or raised) and the text colour (ink or secondary).
 * clickable comes before padding in the modifier chain, so the tap area covers the whole pill,
 * padding included.
 */
@Composable
private fun SmallChip(label: String, on: Boolean, tag: String, onClick: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (on) lime else cardRaised)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .testTag(tag),
    ) {
        Text(label, color = if (on) ink else textSecondary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
    }
}
