package io.github.cydaro.homebase.ui.plan.calendar

import java.time.LocalDate
import java.time.YearMonth

object MonthGrid {

    /** 42 consecutive days (6 weeks) starting from Calendar.monday of the month's first day. */
    fun cells(month: YearMonth): List<LocalDate> {
        val start = Calendar.monday(month.atDay(1))
        // A fixed 42 cells give every month the same grid size, whatever its length.
        return (0 until 42).map { start.plusDays(it.toLong()) }
    }
}
