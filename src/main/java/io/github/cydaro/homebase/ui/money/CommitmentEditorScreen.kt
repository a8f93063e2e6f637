/*
 * Shows a form for one money commitment that holds no draft of its own: each chip, field and
 * switch builds a new draft from the current one with copy, withKind or withStarter and passes it
 * to onChange, and the caller sends the result back through state. The sections depend on the
 * draft's kind and, for a bill, on its schedule. Each chip row is built by Choices from one of the
 * key-to-string-resource maps above. The date picker hangs off a local flag that any DateRow sets,
 * and Save stays off while toInput yields null.
 */
package io.github.cydaro.homebase.ui.money

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.PortionPreview
import io.github.cydaro.homebase.data.money.Starters
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbDatePickerDialog
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The kinds a new commitment can take, each with its label and its hint. */
private val KINDS: Map<String, Pair<Int, Int>> = mapOf(
    "bill" to (R.string.money_kind_bill to R.string.money_kind_bill_hint),
    "set_aside" to (R.string.money_kind_set_aside to R.string.money_kind_set_aside_hint),
    "allowance" to (R.string.money_kind_allowance to R.string.money_kind_allowance_hint),
    "one_off" to (R.string.money_kind_one_off to R.string.money_kind_one_off_hint),
)

/** A bill's schedules, as CommitmentDraft names them. */
private val SCHEDULES: Map<String, Int> = mapOf(
    "monthly" to R.string.money_schedule_monthly,
    "yearly" to R.string.money_schedule_yearly,
    "every" to R.string.money_schedule_every,
    "once" to R.string.money_schedule_once,
)

/** When a set-aside falls due: before one of [Starters.ANCHORS], on a date, or never. */
private val SET_ASIDE_DUE: Map<String, Int> = mapOf(
    "hari_raya_puasa" to R.string.money_due_raya,
    "hari_raya_haji" to R.string.money_due_haji,
    "chinese_new_year" to R.string.money_due_cny,
    "deepavali" to R.string.money_due_deepavali,
    "christmas" to R.string.money_due_christmas,
    "school_year" to R.string.money_due_school_year,
    DATED to R.string.money_due_date,
    OPEN to R.string.money_due_none,
)
/**
 * These are const, so their values are inlined into SET_ASIDE_DUE above even though it is declared
 * first. They are screen keys only: this file never writes DATED or OPEN into the draft's anchor.
 */
private const val DATED = "date"
private const val OPEN = "none"

/** The reminder choices, in days before the due date. */
private val REMINDERS: Map<Int, Int> = mapOf(
    0 to R.string.money_remind_day,
    1 to R.string.money_remind_1,
    3 to R.string.money_remind_3,
    7 to R.string.money_remind_7,
)

/**
 * Adds or edits one commitment: a bill, a set-aside, an allowance or a one-off.
 *
 * Every edit goes back through [onChange] as a whole new draft; [state] holds the draft, a
 * set-aside's portion preview and how the save went. A draft with an id is an edit, which keeps its
 * kind and offers [onDelete].
 */
@Composable
fun CommitmentEditorScreen(
    state: EditorUiState,
    members: List<Member>,
    onChange: (CommitmentDraft) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onBack: () -> Unit,
) {
    // Each change copies this snapshot, so every field the change does not touch carries over as
    // it is.
    val d = state.draft
    // This belongs to the screen, not the draft; every DateRow sets it, because they all edit the
    // same nextDueOn.
    var pickingDate by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxSize()
            .background(night)
            .statusBarsPadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("commitment_editor"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A null id marks a new commitment, and the same test hides the kind choice and shows
        // Delete further down.
        MoneyTopBar(stringResource(if (d.id == null) R.string.money_editor_new else R.string.money_editor_edit), onBack)

        // An existing commitment keeps its kind, so the kind and starter chips appear only while
        // adding.
        if (d.id == null) {
            // getValue cannot miss here, because the options are the map's own keys.
            Choices(KINDS.keys, { it == d.kind }, "commitment_kind", { stringResource(KINDS.getValue(it).first) }) {
                onChange(d.withKind(it))
            }
            // A kind missing from KINDS just shows no hint.
            KINDS[d.kind]?.let { Text(stringResource(it.second), color = textSecondary, style = HbType.meta) }
            // A starter fills in the name and the schedule in one tap.
            val res = LocalContext.current.resources
            // A starter chip lights up only while the typed name equals the starter's name
            // exactly, and its test tag ends with that name.
            Choices(Starters.forKind(d.kind), { it.name == d.name }, "commitment_starter", { StarterNames.label(res, it) }, { it.name }) {
                onChange(d.withStarter(it))
            }
        }

        // Typing or pasting past 80 characters keeps only the first 80.
        EditorField(d.name, R.string.money_name, "commitment_name") { onChange(d.copy(name = it.take(80))) }
        // An open-ended set-aside has no total, only what goes in each month.
        if (d.kind == "set_aside" && d.openEnded) {
            // Only one of monthly and amount is shown, but switching openEnded keeps both values
            // in the draft.
            EditorField(d.monthly, R.string.money_each_month, "commitment_monthly", KeyboardType.Decimal) { onChange(d.copy(monthly = it)) }
        } else {
            EditorField(d.amount, R.string.money_amount, "commitment_amount", KeyboardType.Decimal) { onChange(d.copy(amount = it)) }
        }

        when (d.kind) {
            "bill" -> {
                Label(R.string.money_schedule)
                Choices(SCHEDULES.keys, { it == d.schedule }, "commitment_schedule", { stringResource(SCHEDULES.getValue(it)) }) {
                    onChange(d.copy(schedule = it))
                }
                // Yearly and once have no extra field; monthly asks for a day and every asks for a
                // month count.
                when (d.schedule) {
                    "monthly" -> EditorField(d.dueDay, R.string.money_due_day, "commitment_due_day", KeyboardType.Number) {
                        // Non-digits are dropped and at most two characters kept: "3a1" becomes
                        // "31" and "123" becomes "12". The range of the day is not checked here.
                        onChange(d.copy(dueDay = it.filter(Char::isDigit).take(2)))
                    }
                    "every" -> EditorField(d.everyMonths, R.string.money_every_months, "commitment_every", KeyboardType.Number) {
                        onChange(d.copy(everyMonths = it.filter(Char::isDigit).take(2)))
                    }
                }
                // A monthly bill is placed by its due day, so only the other schedules ask for a
                // date.
                if (d.schedule != "monthly") DateRow(R.string.money_next_due, d.nextDueOn) { pickingDate = true }
            }
            "one_off" -> DateRow(R.string.money_due_on, d.nextDueOn) { pickingDate = true }
            "set_aside" -> {
                Label(R.string.money_due)
                // openEnded wins over anchor. A draft with openEnded true and an anchor still
                // shows OPEN, and a draft with neither shows DATED.
                val due = when {
                    d.openEnded -> OPEN
                    else -> d.anchor ?: DATED
                }
                Choices(SET_ASIDE_DUE.keys, { it == due }, "commitment_due", { stringResource(SET_ASIDE_DUE.getValue(it)) }) {
                    onChange(
                        when (it) {
                            // Going open-ended drops both the holiday and the date, so nothing
                            // stale stays behind.
                            OPEN -> d.copy(openEnded = true, anchor = null, nextDueOn = null)
                            // The anchor is cleared but nextDueOn is kept, so a date picked
                            // earlier comes back.
                            DATED -> d.copy(openEnded = false, anchor = null)
                            else -> d.copy(openEnded = false, anchor = it, nextDueOn = null)
                        },
                    )
                }
                // Only a dated set-aside picks its own date; a holiday anchor leaves the date
                // unset.
                if (due == DATED) DateRow(R.string.money_due_on, d.nextDueOn) { pickingDate = true }
                // An open-ended set-aside never falls due, so it has no repeat interval to ask
                // for.
                if (!d.openEnded) {
                    EditorField(d.everyMonths, R.string.money_every_months, "commitment_every", KeyboardType.Number) {
                        onChange(d.copy(everyMonths = it.filter(Char::isDigit).take(2)))
                    }
                }
                // This is free text like the amount fields; no filtering happens here.
                EditorField(d.already, R.string.money_already, "commitment_already", KeyboardType.Decimal) { onChange(d.copy(already = it)) }
                // The preview comes from the caller's state rather than the draft. The holiday
                // note shows whenever an anchor is set.
                state.preview?.let { Preview(it, fromHolidays = d.anchor != null) }
                state.previewError?.let { Text(it, color = potAmber, style = HbType.meta) }
            }
        }

        // This only flips the draft's more flag; the hidden fields keep their values while folded
        // away.
        Text(
            stringResource(if (d.more) R.string.money_fewer_options else R.string.money_more_options),
            color = limeInk,
            style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
            modifier = Modifier.clickable { onChange(d.copy(more = !d.more)) }.padding(vertical = 4.dp).testTag("commitment_more"),
        )
        if (d.more) {
            // The same payer chips are labelled as the saver for a set-aside and as the payer for
            // other kinds.
            Label(if (d.kind == "set_aside") R.string.money_who_sets_aside else R.string.money_who_pays)
            // Tapping the chosen payer again leaves it to anyone.
            Choices(members.filter(::isGrownUp), { it.id == d.payerId }, "commitment_payer", { it.displayName.substringBefore(' ') }, { it.id }) {
                // Only grown-ups can be chosen as payer, and at most one at a time: picking
                // another replaces the current one.
                onChange(d.copy(payerId = if (it.id == d.payerId) null else it.id))
            }
            Label(R.string.money_for)
            // Any number of members can be chosen here, and each tap adds or removes just that
            // member.
            Choices(members, { it.id in d.forIds }, "commitment_for", { it.displayName.substringBefore(' ') }, { it.id }) {
                onChange(d.copy(forIds = if (it.id in d.forIds) d.forIds - it.id else d.forIds + it.id))
            }
            // Pasted text is cut to 40 characters here and to 200 in the note below.
            EditorField(d.reference, R.string.money_reference, "commitment_reference") { onChange(d.copy(reference = it.take(40))) }
            EditorField(d.note, R.string.money_note, "commitment_note") { onChange(d.copy(note = it.take(200))) }
            SwitchRow(
                if (d.kind == "set_aside") R.string.money_counts_set_aside else R.string.money_counts,
                R.string.money_counts_hint, d.countsAsSpending, "commitment_counts",
            ) { onChange(d.copy(countsAsSpending = it)) }
            // The first option is null, which stands for no reminder and is lit only while
            // remindDays is empty.
            Label(R.string.money_remind)
            // No reminder clears the others; each day before toggles on its own.
            Choices(listOf<Int?>(null) + REMINDERS.keys, { if (it == null) d.remindDays.isEmpty() else it in d.remindDays }, "commitment_remind", {
                stringResource(if (it == null) R.string.money_remind_none else REMINDERS.getValue(it))
            }) {
                // This keeps days descending after an add, and removal keeps the existing order.
                // For example, starting from [7, 1], tapping 3 gives [7, 3, 1], then tapping 7
                // gives [3, 1], and tapping the null option gives [].
                val days = when {
                    it == null -> emptyList()
                    it in d.remindDays -> d.remindDays - it
                    else -> (d.remindDays + it).sortedDescending()
                }
                onChange(d.copy(remindDays = days))
            }
            // Pausing is an edit of a saved commitment; a new one starts active.
            if (d.id != null) {
                // The switch shows paused, which is the inverse of active, so its value is flipped
                // on the way in and on the way out.
                SwitchRow(R.string.money_paused, R.string.money_paused_hint, !d.active, "commitment_paused") {
                    onChange(d.copy(active = !it))
                }
            }
        }

        // The OFFLINE marker is shown as a localized message; any other error text is shown as it
        // arrives.
        state.error?.let {
            Text(
                if (it == OFFLINE) stringResource(R.string.money_offline_try) else it,
                color = potAmber,
                style = HbType.meta,
                modifier = Modifier.testTag("commitment_error"),
            )
        }
        // Save is offered only for a draft that makes a whole commitment, and not twice at once.
        MoneyLimeButton(
            stringResource(R.string.money_save),
            onSave,
            Modifier.testTag("commitment_save"),
            enabled = !state.saving && d.toInput(period(), state.preview?.portionSen) != null,
        )
        // Only a saved commitment can be deleted, so onDelete is never reachable while adding.
        if (d.id != null) {
            MoneyGhostButton(stringResource(R.string.money_delete_commitment), onDelete, Modifier.fillMaxWidth().testTag("commitment_delete"))
        }
    }

    // The same dialog serves the bill, one-off and set-aside date rows, because all of them write
    // nextDueOn.
    if (pickingDate) {
        // Today is taken in the Kuala Lumpur zone rather than the phone's zone.
        val today = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur"))
        val picked = d.nextDueOn?.let(LocalDate::parse)
        // The allowed range starts at the earlier of the saved date and a year ago, so an older
        // saved date stays reachable, and it ends five years ahead. A pick is stored as an ISO
        // date string and closes the dialog; a dismiss just closes it.
        HbDatePickerDialog(
            picked,
            picked ?: today,
            minOf(picked ?: today, today.minusYears(1)),
            today.plusYears(5),
            { onChange(d.copy(nextDueOn = it.toString())); pickingDate = false },
            { pickingDate = false },
        )
    }
}

/** One row of filter chips; [label] names each option, and its tag ends with the option's [key]. */
@Composable
private fun <T> Choices(
    options: Iterable<T>,
    selected: (T) -> Boolean,
    tag: String,
    label: @Composable (T) -> String,
    key: (T) -> Any? = { it },
    onPick: (T) -> Unit,
) {
    // FlowRow wraps the chips onto new lines when they don't fit the width.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each chip's tag is the row tag, an underscore and the option's key. A kind gives
        // "commitment_kind_bill", and the null reminder option gives "commitment_remind_null".
        options.forEach { option ->
            FilterChip(
                selected = selected(option),
                onClick = { onPick(option) },
                label = { Text(label(option)) },
                modifier = Modifier.testTag("${tag}_${key(option)}"),
                colors = moneyChipColors(),
            )
        }
    }
}

/**
 * A bold, muted heading placed above a chip row.
 */
@Composable
private fun Label(@StringRes text: Int) {
    Text(stringResource(text), color = textSecondary, style = HbType.meta.copy(fontWeight = FontWeight.Bold))
}

@Composable
private fun EditorField(
    value: String,
    @StringRes label: Int,
    tag: String,
    keyboard: KeyboardType = KeyboardType.Text,
    onValue: (String) -> Unit,
) {
    // The keyboard type only hints at which keyboard to show, so any trimming or digit filtering
    // is left to the caller's onValue.
    OutlinedTextField(
        value = value,
        onValueChange = onValue,
        modifier = Modifier.fillMaxWidth().testTag(tag),
        label = { Text(stringResource(label)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        shape = HbShape.row,
        colors = hbFieldColors(),
    )
}

/** A date of the draft, or the prompt to pick one; a tap opens the picker. */
@Composable
private fun DateRow(@StringRes label: Int, date: String?, onPick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(HbShape.row).background(cardDark).clickable(onClick = onPick).padding(14.dp)
            .testTag("commitment_date"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(label), color = textSecondary, modifier = Modifier.weight(1f))
        // A missing date shows the pick prompt in lime, so an unset date stands out from a set
        // one.
        Text(
            date?.let(::day) ?: stringResource(R.string.money_due_pick),
            color = if (date == null) limeInk else textPrimary,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Only the switch itself toggles; tapping the title or the hint does nothing.
 */
@Composable
private fun SwitchRow(@StringRes title: Int, @StringRes hint: Int, checked: Boolean, tag: String, onChecked: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), color = textPrimary, style = HbType.rowTitle)
            Text(stringResource(hint), color = textSecondary, style = HbType.meta)
        }
        Switch(checked = checked, onCheckedChange = onChecked, modifier = Modifier.testTag(tag))
    }
}

/** What the server works out for a set-aside: when it falls due and what goes in each month. */
@Composable
private fun Preview(preview: PortionPreview, fromHolidays: Boolean) {
    Column(
        Modifier.fillMaxWidth().clip(HbShape.row).background(cardDark).padding(14.dp).testTag("commitment_preview"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // This line appears only for a holiday-anchored set-aside, and uses the tentative wording
        // when the preview is flagged tentative.
        if (fromHolidays) {
            Text(
                stringResource(if (preview.tentative) R.string.money_from_holidays_tentative else R.string.money_from_holidays),
                color = textSecondary,
                style = HbType.meta,
            )
        }
        PreviewRow(R.string.money_due_on, day(preview.dueOn))
        PreviewRow(R.string.money_months_left, preview.monthsLeft.toString())
        // The portion shown is the same portionSen that the Save check passes to toInput.
        PreviewRow(R.string.money_each_month, rm(preview.portionSen))
    }
}

@Composable
private fun PreviewRow(@StringRes label: Int, value: String) {
    Row {
        Text(stringResource(label), color = textSecondary, modifier = Modifier.weight(1f))
        Text(value, color = textPrimary, style = Tnum, fontWeight = FontWeight.Bold)
    }
}

/** An ISO date as "4 May 2026", in the app's language. */
private fun day(iso: String): String =
    LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("d MMM yyyy", AppLanguage.locale))
