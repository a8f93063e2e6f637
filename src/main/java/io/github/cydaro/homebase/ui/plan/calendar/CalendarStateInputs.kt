package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.ExtraCalendars
import java.time.LocalDate
import java.time.YearMonth

/** The view/range inputs plus the Hijri offset (only when enabled). */
internal fun calendarStateInputs(
    view: CalendarView,
    selected: LocalDate,
    weekStart: LocalDate,
    month: YearMonth,
    extras: ExtraCalendars,
) = arrayOf<Any?>(
    view,
    selected,
    weekStart,
    month,
    if (extras.hijri) extras.hijriOffset else null,
)
