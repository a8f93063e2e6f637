package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.EventRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class OccurrencesFlatMapUnchecked(private val model: CalendarViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, date: LocalDate) {
        val repository: EventRepository = model.events
        // Queries occurrences from date through 60 days later, re-emitting everything the
        // repository flow yields.
        val date1 = date.plusDays(60L)
        val flow = repository.occurrences(date, date1)
        collector.emitAll(flow)
    }
}
