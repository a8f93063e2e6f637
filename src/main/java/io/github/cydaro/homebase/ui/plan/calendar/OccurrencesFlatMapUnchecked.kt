package io.github.cydaro.homebase.ui.plan.calendar

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class OccurrencesFlatMapUnchecked(private val model: CalendarViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, date: LocalDate) {
        // Queries occurrences from date through AGENDA_DAYS later, re-emitting everything the
        // repository flow yields.
        collector.emitAll(model.events.occurrences(date, date.plusDays(CalendarViewModel.AGENDA_DAYS)))
    }
}
