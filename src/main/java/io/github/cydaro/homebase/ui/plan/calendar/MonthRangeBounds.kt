package io.github.cydaro.homebase.ui.plan.calendar

import java.time.LocalDate
import java.time.YearMonth

internal class MonthRangeBounds {
    suspend operator fun invoke(month: YearMonth, date: LocalDate, weekFocus: LocalDate): Pair<LocalDate, LocalDate> {
        // Range spans the neighbouring months' grids and the windows around both dates
        val previousMonth = month.minusMonths(1L)
        val first = MonthGrid.cells(previousMonth).first()
        // Start is the earliest of the previous month's first grid cell, the date itself, and a
        // week before weekFocus.
        val start = listOf(first, date, weekFocus.minusDays(7L)).minWith(Comparator.naturalOrder<LocalDate>())
        val nextMonth = month.plusMonths(1L)
        val last = MonthGrid.cells(nextMonth).last()
        // End is the latest of the next month's last grid cell, AGENDA_DAYS after date, and 13 days
        // after weekFocus.
        val end = listOf(last, date.plusDays(CalendarViewModel.AGENDA_DAYS), weekFocus.plusDays(13L)).maxWith(Comparator.naturalOrder<LocalDate>())
        return Pair(start, end)
    }
}
