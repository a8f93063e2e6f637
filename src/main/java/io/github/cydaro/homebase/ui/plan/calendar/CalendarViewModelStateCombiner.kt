package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZonedDateTime

/**
 * Combines the calendar's source values into the single `CalendarUiState`.
 */
internal fun combineCalendarUiState(
    controllerValues: Array<Any?>,
    occurrences: List<List<Occurrence>>,
    family: Family?,
    online: Boolean,
    rest: Triple<Pair<List<Holiday>, List<SchoolHoliday>>, Pair<List<PhoneEvent>, List<Busy>>, List<MoneyDue>>,
): CalendarUiState {
    val (holidays, phone, dues) = rest
    val (publicHolidays, schoolHolidays) = holidays
    val (phoneEvents, busyLive) = phone

    val meId = family?.members?.firstOrNull { it.isMe }?.id
    val othersBusy = Calendar.othersBusy(busyLive, meId)
    // Days that carry a phone event, someone else's busy time or a money item that isn't overdue
    val markedDays = phoneEvents.map { Calendar.dayOf(it.start) } +
        othersBusy.map { Calendar.dayOf(it.start) } +
        dues.filter { !it.overdue }.map { it.day }
    // Read once per combine, so a fresh state picks up the current time.
    val now = ZonedDateTime.now()

    // controllerValues is read by position (0 view, 1 date, 2 weekStart, 3 month, 4 hijriOffset),
    // so reordering the sources breaks these casts with a ClassCastException.
    val view = controllerValues[0] as CalendarView

    val date = controllerValues[1] as LocalDate

    val weekStart = controllerValues[2] as LocalDate

    val month = controllerValues[3] as YearMonth

    // A hold already in progress still counts because only its end must be after now; this is null
    // when every hold has ended.
    val next = occurrences[1].filter { it.end.isAfter(now) }.minByOrNull { it.start }

    // The agenda window runs AGENDA_DAYS from the selected date, e.g. 1 March through 30 April.
    val grid = Calendar.withHolidays(
        Calendar.agenda(occurrences[0], date),
        publicHolidays,
        date,
        date.plusDays(CalendarViewModel.AGENDA_DAYS),
        schoolHolidays,
        markedDays,
    )

    val hijriOffset = controllerValues[4] as Int?

    return CalendarUiState(
        view,
        weekStart,
        date,
        next,
        grid,
        occurrences[2],
        month,
        occurrences[3],
        family?.members ?: emptyList(),
        !online,
        publicHolidays,
        family?.members?.firstOrNull { it.isMe }?.holidayState,
        hijriOffset,
        schoolHolidays,
        phoneEvents,
        othersBusy,
        dues,
    )
}
