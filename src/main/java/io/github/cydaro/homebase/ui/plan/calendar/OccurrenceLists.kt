package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Occurrence

/** The four occurrence lists, as one list. */
internal fun occurrenceLists(
    agenda: List<Occurrence>,
    upcoming: List<Occurrence>,
    week: List<Occurrence>,
    monthDays: List<Occurrence>,
) = listOf(agenda, upcoming, week, monthDays)
