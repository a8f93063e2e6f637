/*
 * Holds the snapshot the calendar screen draws from: the active view, the week, day and month in
 * focus, and the occurrences, holidays, school holidays, phone events, busy slots and money due
 * loaded for them. With its defaults it describes today with every list empty and online status
 * assumed.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.TemporalAdjusters

/**
 * The date defaults read the system clock each time an instance is built without them, and
 * previousOrSame leaves a Monday as it is but moves any other day back to that week's Monday.
 */
data class CalendarUiState(
    val view: CalendarView = CalendarView.Agenda,
    // Monday of the current week
    val weekStart: LocalDate = LocalDate.now()
        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
    val selected: LocalDate = LocalDate.now(),

    val next: Occurrence? = null,
    val agenda: List<AgendaDay> = emptyList(),

    val week: List<Occurrence> = emptyList(),

    val month: YearMonth = YearMonth.now(),
    val monthDays: List<Occurrence> = emptyList(),
    val members: List<Member> = emptyList(),
    val offline: Boolean = false,
    val holidays: List<Holiday> = emptyList(),

    val myState: String? = null,
    val hijriOffset: Int? = null,

    val schoolHolidays: List<SchoolHoliday> = emptyList(),

    val phone: List<PhoneEvent> = emptyList(),

    val busy: List<Busy> = emptyList(),
    val money: List<MoneyDue> = emptyList(),
)
