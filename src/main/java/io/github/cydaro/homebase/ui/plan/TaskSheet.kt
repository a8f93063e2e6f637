/*
 * Shows a modal bottom sheet for editing one task's text, assignee and due day, plus the chips and
 * the trailing row that sit beside a task in a list. TaskSheet copies the item's fields into local
 * remembered state and changes them through chips, a date picker dialog and a switch. Nothing
 * reaches the caller until the save button passes the edited values to onSave, so dismissing the
 * sheet drops the edits. setDue keeps the remind flag tied to whether a due day exists.
 * TaskTrailing draws a task's due label and assignee avatar, and PickChip and DayChip draw the
 * pills that turn lime when selected.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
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
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate

/**
 * Edit a shared task: the text, who it's for (one person, or no one) and its due day. Assigning is
 * asymmetric: adults give tasks to anyone, a child only picks up tasks that are unassigned or already theirs.
 * Remind defaults on once a due day is set and off again when the due day is cleared.
 *
 * [canEdit] says whether you may change the text. Defaults to true.
 */
@Composable
@Suppress("LongParameterList")
fun TaskSheet(
    item: ItemUi,
    members: List<Member>,
    me: Member,
    canEdit: Boolean = true,
    onSave: (assigneeId: Long?, dueOn: LocalDate?, remind: Boolean, text: String) -> Unit,
    onDismiss: () -> Unit,
    today: LocalDate = LocalDate.now(),
) {
    // These values are seeded from item only on first composition, because remember has no key; a
    // different item passed while the sheet stays composed keeps showing the old values.
    var text by remember { mutableStateOf(item.text) }
    var assigneeId by remember { mutableStateOf(item.assignee?.id) }
    var dueDate by remember { mutableStateOf(item.dueOn) }
    var remind by remember { mutableStateOf(item.remind) }
    var showDatePicker by remember { mutableStateOf(false) }

    // Admin and Adult get a chip for every member; any other role gets only itself, matched by id,
    // so if me is missing from members only the "no one" chip is left.
    val selectable =
        if (me.role == MemberRole.Admin || me.role == MemberRole.Adult) {
            members
        } else {
            members.filter { it.id == me.id }
        }
    // An adult assigns anyone. A child only picks up an unassigned task or one that's already
    // theirs. For any other task the picker is gone and what's left is who it's for and its due
    // date, plain.
    val assignable = me.role == MemberRole.Admin || me.role == MemberRole.Adult ||
        item.assignee == null || item.assignee.id == me.id

    // setDue reads the old dueDate before assigning the new one. Going from no date to today turns
    // remind on. Moving from today to tomorrow leaves remind as the user set it. Clearing the date
    // turns it off.
    fun setDue(date: LocalDate?) {
        if (date != null && dueDate == null) remind = true
        if (date == null) remind = false
        dueDate = date
    }
    // The dialog shows on top of the sheet while the flag is set. It allows days from today up to
    // two years ahead and opens on the month of the current due day, or today's month if there is
    // none. A pick goes through setDue so the remind rule applies, and both picking and dismissing
    // close the dialog.
    if (showDatePicker) {
        HbDatePickerDialog(
            selected = dueDate,
            showMonth = dueDate ?: today,
            earliest = today,
            latest = today.plusYears(2),
            onPick = {
                setDue(it)
                showDatePicker = false
            },
            onDismiss = { showDatePicker = false },
        )
    }
    // With skipPartiallyExpanded the sheet opens straight to full height. Dismissing it only calls
    // onDismiss, so the local edits are thrown away.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = cardDark,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The text is locked unless the caller may edit it.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it.take(200) },
                enabled = canEdit,
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("task_text"),
                colors = hbFieldColors(),
            )
            // The read-only summary uses the item's original assignee and due day, not the local
            // state, since none of that state can change here.
            if (!assignable) {
                // Read only, so no "For X" label to lead and no chips. Just the assignee and due day.
                val due = item.dueOn?.let { date ->
                    if (date == today) stringResource(R.string.task_today) else DisplayDate.format(date)
                }
                // In this branch the assignee is always set, because an unassigned task counts as
                // assignable. The line is the result of PlanViewModel.firstName and the due label
                // joined by " · ", for example "Sam · Today", or the name alone when there is no
                // due day.
                val line =
                    listOfNotNull(item.assignee?.let { PlanViewModel.firstName(it.displayName) } ?: "", due).joinToString(" · ")
                Text(line, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            // Label text comes from string resources, but the chip tags below are built from names
            // or fixed text, so tests can find them whatever the locale.
            if (assignable) {
                Label(stringResource(R.string.task_for))
                androidx.compose.foundation.layout.FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One chip per selectable member, selected when its id matches the local
                    // assigneeId. Two members with the same first name get the same tag.
                    selectable.forEach { m ->
                        PickChip(
                            label = PlanViewModel.firstName(m.displayName),
                            on = assigneeId == m.id,
                            tag = "for_${PlanViewModel.firstName(m.displayName)}",
                            onClick = { assigneeId = m.id },
                            leading = {
                                MemberAvatar(
                                    m.displayName,
                                    m.colour,
                                    size = 22.dp,
                                    color = cardRaised,
                                    picture = m.picture,
                                )
                            },
                        )
                    }
                    // This chip is selected whenever assigneeId is null, which includes a task
                    // that had no assignee to begin with.
                    PickChip(stringResource(R.string.task_no_one), assigneeId == null, "for_No one", onClick = { assigneeId = null })
                }

                Label(stringResource(R.string.task_due))
                androidx.compose.foundation.layout.FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each fixed-day chip goes through setDue, so choosing a date when there was
                    // none turns remind on.
                    DayChip(stringResource(R.string.task_no_date), dueDate == null) { setDue(null) }
                    DayChip(stringResource(R.string.task_today), dueDate == today) { setDue(today) }
                    DayChip(stringResource(R.string.task_tomorrow), dueDate == today.plusDays(1)) { setDue(today.plusDays(1)) }
                    // custom is the due day only when it is neither today nor tomorrow. For a day
                    // three days out, the fourth chip shows that date formatted and is selected;
                    // otherwise it shows the pick-day label. Tapping it always opens the picker.
                    val custom = dueDate?.takeIf { it != today && it != today.plusDays(1) }
                    DayChip(custom?.let { DisplayDate.format(it) } ?: stringResource(R.string.task_pick_day), custom != null) { showDatePicker = true }
                }

                // The remind switch is shown only while a due day is set; clearing the day hides
                // it, and setDue has already turned remind off.
                if (dueDate != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.task_remind),
                            color = textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.weight(1f),
                        )
                        Switch(
                            checked = remind,
                            onCheckedChange = { remind = it },
                            colors = SwitchDefaults.colors(checkedThumbColor = ink, checkedTrackColor = lime),
                        )
                    }
                }
            }

            // Save is enabled once the text has a non-blank character. remind is sent as false
            // whenever there is no due day, and the text is trimmed, so "  buy milk " is saved as
            // "buy milk".
            PrimaryButton(
                label = stringResource(R.string.task_save),
                enabled = text.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
                onClick = { onSave(assigneeId, dueDate, remind && dueDate != null, text.trim()) },
            )
        }
    }
}

/**
 * A small bold heading in the secondary text colour, placed above each picker row.
 */
@Composable
private fun Label(text: String) {
    Text(text, color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

/** A selectable chip with an optional [leading] slot. Dimmed and unclickable when [enabled] is false. */
@Composable
fun PickChip(
    label: String,
    on: Boolean,
    tag: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
) {
    // Modifier order matters here. Clipping before background rounds the fill. Placing clickable
    // before padding makes the whole pill, padding included, react to taps. The alpha of 0.45 dims
    // the chip only when it is disabled.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier =
            Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(if (on) lime else cardRaised)
                .clickable(enabled = enabled, onClick = onClick)
                .then(if (!enabled) Modifier.alpha(0.45f) else Modifier)
                .padding(
                    start = if (leading != null) 5.dp else 14.dp,
                    top = 6.dp,
                    end = 14.dp,
                    bottom = 6.dp,
                )
                .testTag(tag),
    ) {
        // When there is a leading slot, the start padding shrinks from 14dp to 5dp so the avatar
        // sits near the rounded edge, and a 6dp spacer separates it from the label.
        leading?.invoke()
        if (leading != null) Spacer(Modifier.width(6.dp))
        Text(label, color = if (on) ink else textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/** A day chip for the task sheet's due day. */
@Composable
fun DayChip(
    label: String,
    on: Boolean,
    tag: String = "due_$label",
    onClick: () -> Unit,
) {
    // Unlike PickChip this chip has no enabled state and is always clickable. Its default tag is
    // "due_" plus the displayed label, so the tag follows the localized text.
    Text(
        label,
        color = if (on) ink else textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        modifier =
            Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(if (on) lime else cardRaised)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .testTag(tag),
    )
}

/**
 * Shows a task's due label followed by the assignee's avatar in one row. Either part is left out
 * when the task has no due day or no assignee.
 */
@Composable
fun TaskTrailing(
    item: ItemUi,
    today: LocalDate = LocalDate.now(),
) {
    val assignee = item.assignee
    // forName is non-null exactly when the task has an assignee. It is computed outside the Row
    // because stringResource must be called from composition.
    val forName =
        assignee?.let { stringResource(R.string.task_for_name, PlanViewModel.firstName(it.displayName)) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A task that is done is never shown as urgent, whatever TaskDue.urgent returns. An urgent
        // label uses the warn colour and gets the due_urgent tag for tests.
        item.dueOn?.let { due ->
            val urgent = TaskDue.urgent(due, today) && !item.done
            Text(
                if (due == today) stringResource(R.string.task_today) else TaskDue.weekdayOrDate(due, today),
                color = if (urgent) hb.warn else textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = if (urgent) Modifier.testTag("due_urgent") else Modifier,
            )
            // A gap between the due day and the assignee.
            if (assignee != null) Spacer(Modifier.width(6.dp))
        }
        // Both checks hold or fail together. The second one lets the compiler treat forName as
        // non-null inside the semantics block.
        if (assignee != null && forName != null) {
            // The avatar carries who the task is for as its content description.
            Box(
                modifier = Modifier.semantics { this.contentDescription = forName },
            ) {
                // The avatar has no background colour given here, unlike the 22dp chip avatars in
                // the sheet, which pass cardRaised.
                MemberAvatar(assignee.displayName, assignee.colour, size = 24.dp, picture = assignee.picture)
            }
        }
    }
}
