package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate

/** The month view: the month grid with its day marks, then the chosen day's
 *  heading, cards and rows. The derived day-sets for the grid's marks are
 *  memoized here on the composition path. */
@Composable
private fun MonthView(
    state: CalendarUiState,
    date: LocalDate,
    onPickDay: (LocalDate) -> Unit,
    onShiftMonth: (Int) -> Unit,
    onOpen: (Occurrence) -> Unit,
    onMoney: (MoneyDue) -> Unit = {}
) {
    // Memoize the derived day-sets so they aren't rebuilt from every event
    // stream on every recomposition.
    val schoolDays = remember(state.schoolHolidays) {
        // The end date is inclusive: a break from the 1st to the 3rd marks three days, and one
        // whose end is before its start marks none.
        state.schoolHolidays.flatMap { h ->
            generateSequence(h.start) { it.plusDays(1) }
                .takeWhile { !it.isAfter(h.end) }
                .toList()
        }.toSet()
    }
    // Phone and busy entries mark only the day they start on, the same test hasPhone and hasBusy
    // use below.
    val phoneDays = remember(state.phone) { state.phone.map { Calendar.dayOf(it.start) }.toSet() }
    val busyDays = remember(state.busy) { state.busy.map { Calendar.dayOf(it.start) }.toSet() }
    // Overdue money is left off the grid as well, matching the day's money rows.
    val moneyDays = remember(state.money) { state.money.filterNot { it.overdue }.map { it.day }.toSet() }
    MonthGridView(
        state.month, state.monthDays, state.members, state.selected, date,
        onPickDay, onShiftMonth, state.holidays, Weekend.days(state.myState),
        hijriOffset = state.hijriOffset, schoolDays, phoneDays, busyDays, moneyDays
    )
    // The events of the chosen day, under the grid.
    val res = LocalContext.current.resources
    val dayOcc = state.monthDays
        .filter { state.selected in Calendar.days(it) }
        .sortedWith(compareBy({ !it.allDay }, { it.start }))
    val dayHol = state.holidays.filter { it.date == state.selected }
    // This day in the Hijri calendar, for the Ramadan card — none without a
    // Hijri offset.
    val hijriDay = state.hijriOffset?.let { ExtraDates.hijri(state.selected, it) }
    Text(
        Calendar.dayHeading(state.selected) +
                (state.hijriOffset?.let { " · " + ExtraDates.hijriFull(state.selected, it) } ?: ""),
        modifier = Modifier.padding(top = 6.dp), color = textPrimary, style = HbType.section
    )
    // The Ramadan card on the first day of Ramadan.
    if (hijriDay != null && hijriDay.day == 1 && hijriDay.month == 9) {
        RamadanCard()
    }
    // Holidays of the day.
    for (h in dayHol) HolidayCard(h, state.members)
    // School breaks that start on this day.
    val daySchool = state.schoolHolidays.filter { it.start == state.selected }
    // The grid marks every day of a break, but its card shows only on the first day.
    for (h in daySchool) SchoolBreakCard(h, state.members)
    // Money due on this day, leaving out what is overdue.
    val dayMoney = state.money.filter { !it.overdue && it.day == state.selected }
    MoneyDueRows(dayMoney, state.members, onMoney)

    val hasPhone = state.phone.any { Calendar.dayOf(it.start) == state.selected }
    val hasBusy = state.busy.any { Calendar.dayOf(it.start) == state.selected }
    // The empty note shows only when every source for the day is empty; DayRows still runs after
    // it.
    if (dayOcc.isEmpty() && dayHol.isEmpty() && daySchool.isEmpty() && !hasPhone && !hasBusy && dayMoney.isEmpty())
        Text(res.getString(R.string.cal_day_empty), color = textSecondary, style = HbType.body)
    // DayRows gets the whole phone and busy lists, not ones filtered to the day.
    DayRows(
        state.selected, dayOcc, state.phone, state.busy, state.members, onOpen
    )
}
