package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate

/** One day in the agenda with its occurrences. Pure data. */
data class AgendaDay(val day: LocalDate, val items: List<Occurrence>)
