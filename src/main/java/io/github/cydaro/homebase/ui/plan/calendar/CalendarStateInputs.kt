package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.ExtraCalendars
import java.time.LocalDate
import java.time.YearMonth

/** The view/range inputs plus the Hijri offset (only when enabled). */
internal fun calendarStateInputs(
    view: CalendarView,
    today: LocalDate,
    anchorDate: LocalDate,
    anchorMonth: YearMonth,
    extras: ExtraCalendars,
) = arrayOf<Any?>(
    view,
    today,
    anchorDate,
    anchorMonth,
    if (extras.hijri) extras.hijriOffset else null,
)
