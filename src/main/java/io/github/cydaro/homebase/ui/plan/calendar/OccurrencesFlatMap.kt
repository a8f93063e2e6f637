package io.github.cydaro.homebase.ui.plan.calendar

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class OccurrencesFlatMap(private val model: CalendarViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, date: LocalDate?) {
        // A null date throws NullPointerException here; the query window runs AGENDA_DAYS onward.
        collector.emitAll(model.events.occurrences(date!!, date.plusDays(CalendarViewModel.AGENDA_DAYS)))
    }
}
