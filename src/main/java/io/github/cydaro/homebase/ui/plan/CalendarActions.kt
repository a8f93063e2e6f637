/*
 * Groups the calendar screen's callbacks into one value.
 */
package io.github.cydaro.homebase.ui.plan

import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.ui.plan.calendar.CalendarView
import java.time.LocalDate

/**
 * Each callback defaults to a no-op, so callers pass only the events they handle.
 */
data class CalendarActions(
    val onView: (CalendarView) -> Unit = {},
    val onPickDay: (LocalDate) -> Unit = {},
    val onShiftWeek: (Int) -> Unit = {},
    val onShiftMonth: (Int) -> Unit = {},
    val onOpen: (Occurrence) -> Unit = {},
    val onNew: () -> Unit = {},
    val onMoney: (MoneyDue) -> Unit = {},
)
