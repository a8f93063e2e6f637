package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.RepeatDto
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

// ── State readers/writers ──
// The editor's remembered state is handed to the callbacks below as explicit parameters;
// these helpers read and write it.

private var MutableState<Picking?>.picking: Picking?
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.pickerOpen: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<RepeatDto?>.repeat: RepeatDto?
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.dialogOpen: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<String>.text: String
    get() = value
    set(v) { value = v }

private var MutableState<ParsedMessage?>.parsed: ParsedMessage?
    get() = value
    set(v) { value = v }

private var MutableState<List<String>>.messages: List<String>
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.repeatPicking: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.pasteOpen: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.saving: Boolean
    get() = value
    set(v) { value = v }

private fun onMessagesParsed(
    onChange: (List<EventDraft>) -> Unit,
    d0: EventDraft,
    parsedTz: Set<Long>,
    ms: List<ParsedMessage>,
) {
    onChange(
        ms.map { p -> fillFrom(d0.copy(title = "", prepare = emptyList()), p, p.dates.first(), true, parsedTz) },
    )
}

private fun onPasteDateChosen(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    tone: Boolean,
    parsedTz: Set<Long>,
    dialogState: MutableState<Boolean>,
    p: ParsedMessage,
    d: LocalDate,
) {
    onChange(fillFrom(d0, p, d, !tone, parsedTz))
    dialogState.dialogOpen = false
}

private fun onDateChosen(
    onChange: (EventDraft) -> Unit,
    start: Boolean,
    d0: EventDraft,
    pickingState: MutableState<Picking?>,
    d: LocalDate,
) {
    pickingState.picking = null
    onChange(
        if (start) {
            // A new start goes through moveStart so the end and weekly days follow. A new end
            // changes only the end.
            d0.moveStart(d0.start.with(d))
        } else {
            d0.copy(end = d0.end.with(d))
        },
    )
}

private fun onTimeChosen(
    onChange: (EventDraft) -> Unit,
    start: Boolean,
    d0: EventDraft,
    pickingState: MutableState<Picking?>,
    t: LocalTime,
) {
    pickingState.picking = null
    onChange(
        if (start) {
            d0.moveStart(d0.start.with(t))
        } else {
            d0.copy(end = d0.end.with(t))
        },
    )
}

// A repeat on an event with non-BRING prep items is held back for confirmation first.
private fun onRepeatChosen(
    d0: EventDraft,
    onChange: (EventDraft) -> Unit,
    pendingRepeat: MutableState<RepeatDto?>,
    pickerState: MutableState<Boolean>,
    parsed: RepeatDto?,
) {
    // The repeat is held back only when there is at least one prep item that is not BRING. An
    // empty prep list or an all-BRING list applies it at once. The picker closes in both cases.
    if (parsed != null && d0.prepare.isNotEmpty() && !d0.prepare.all { it.kind == PrepKind.BRING }) {
        pendingRepeat.repeat = parsed
        pickerState.pickerOpen = false
    } else {
        onChange(d0.copy(repeat = parsed))
        pickerState.pickerOpen = false
    }
}

private fun applyRepeatAndBring(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    parsed: RepeatDto?,
    pendingRepeat: MutableState<RepeatDto?>,
) {
    // Accepting the repeat drops every non-BRING prep item and clears the pending repeat.
    onChange(d0.copy(repeat = parsed, prepare = d0.prepare.filter { it.kind == PrepKind.BRING }))
    pendingRepeat.repeat = null
}

private fun onTextParsed(
    text: String,
    textState: MutableState<String>,
    dialogState: MutableState<Boolean>,
    parsedState: MutableState<ParsedMessage?>,
) {
    textState.text = text
    dialogState.dialogOpen = true
    // The previous parse result is cleared so the reopened dialog starts fresh.
    parsedState.parsed = null
}

private fun onTitleChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, s: String) {
    onChange(d0.copy(title = s.take(80)))
}

// Turning all-day off gives a one-hour slot from the start.
private fun onAllDayChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, checked: Boolean) {
    onChange(
        d0.copy(
            end = if (checked) d0.start else d0.start.plusHours(1),
            allDay = checked,
        ),
    )
}

private fun clearMembers(onChange: (EventDraft) -> Unit, d0: EventDraft) {
    onChange(d0.copy(forIds = emptySet()))
}

private fun toggleMember(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    m: Member,
) {
    onChange(d0.copy(forIds = if (m.id in d0.forIds) d0.forIds - m.id else d0.forIds + m.id))
}

private fun togglePlace(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    place: Place,
) {
    // Choosing the already linked place unlinks it.
    onChange(d0.copy(placeId = if (d0.placeId == place.id) null else place.id))
}

// Typing a location unlinks any saved place.
private fun onLocationChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, s: String) {
    onChange(d0.copy(placeId = null, location = s.take(120)))
}

private fun clearAddress(onChange: (EventDraft) -> Unit, d0: EventDraft) {
    onChange(d0.copy(address = null))
}

private fun clearReminders(onChange: (EventDraft) -> Unit, d0: EventDraft) {
    onChange(d0.copy(reminders = emptyList()))
}

private fun toggleReminder(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    on: Boolean,
    mins: Int,
) {
    onChange(
        d0.copy(
            reminders = if (on) {
                d0.reminders - mins
            } else {
                (d0.reminders + mins).takeLast(2)
            },
        ),
    )
}

private fun onNotesChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, s: String) {
    onChange(d0.copy(notes = s.take(1000)))
}

/** Move an event's start to [to], KEEPING its duration — and its recurrence: a weekly
 *  series whose day moves shifts its weekdays to match. */
fun EventDraft.moveStart(to: LocalDateTime): EventDraft {
    // The duration is measured before moving so the end can follow. A 10:00–11:30 event moved to
    // 14:00 ends at 15:30.
    val span = java.time.Duration.between(start, end)
    // This is the whole-day difference between the old and new start dates, and it can be
    // negative. Only the dates count, so changing the time alone gives 0.
    val offset = java.time.temporal.ChronoUnit.DAYS.between(start.toLocalDate(), to.toLocalDate()).toInt()
    val order = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")
    // Only weekly repeats are shifted, and only when the move is not a whole number of weeks.
    // Other repeats are kept as they are. Adding 7 before the second modulo keeps negative offsets
    // in range: "MO" moved back one day gives ((0 - 1) % 7 + 7) % 7 = 6, which is "SU".
    val r = repeat?.takeIf { it.freq == "weekly" && offset % 7 != 0 }?.let { rep ->
        rep.copy(days = rep.days?.map { d -> order[((order.indexOf(d) + offset) % 7 + 7) % 7] })
    } ?: repeat
    return copy(start = to, end = to.plus(span), repeat = r)
}

@Composable
private fun Label(id: Int) {
    Text(
        stringResource(id),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        color = textSecondary,
    )
}
