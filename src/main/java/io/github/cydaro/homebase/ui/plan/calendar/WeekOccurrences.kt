package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Occurrences around the visible week: from 7 days before the date to 13 days after it.
 */
internal suspend fun FlowCollector<List<Occurrence>>.weekOccurrences(model: CalendarViewModel, date: LocalDate) {
    // For a given date the span reaches 7 days back and 13 forward, so nearby days also load.
    val from = date.minusDays(7)
    val to = date.plusDays(13)
    emitAll(model.events.occurrences(from, to))
}
