package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.EventRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class OccurrencesFlatMap(private val model: CalendarViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, date: LocalDate?) {
        val repository: EventRepository = model.events
        // A null date throws NullPointerException here; the query window runs 60 days onward.
        val date1 = date!!.plusDays(60L)
        val flow = repository.occurrences(date, date1)
        collector.emitAll(flow)
    }
}
