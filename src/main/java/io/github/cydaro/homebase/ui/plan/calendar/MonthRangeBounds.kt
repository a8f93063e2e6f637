package io.github.cydaro.homebase.ui.plan.calendar

import java.time.LocalDate
import java.time.YearMonth

internal class MonthRangeBounds {
    suspend operator fun invoke(month: YearMonth, date: LocalDate, date1: LocalDate): Pair<LocalDate, LocalDate> {
        // Range spans the neighbouring months' grids and the windows around both dates
        val previousMonth = month.minusMonths(1L)
        val first = MonthGrid.cells(previousMonth).first()
        // Start is the earliest of the previous month's first grid cell, the date itself, and a
        // week before date1.
        val start = listOf(first, date, date1.minusDays(7L)).minWith(Comparator.naturalOrder<LocalDate>())
        val nextMonth = month.plusMonths(1L)
        val last = MonthGrid.cells(nextMonth).last()
        // End is the latest of the next month's last grid cell, 60 days after date, and 13 days
        // after date1.
        val end = listOf(last, date.plusDays(60L), date1.plusDays(13L)).maxWith(Comparator.naturalOrder<LocalDate>())
        return Pair(start, end)
    }
}
