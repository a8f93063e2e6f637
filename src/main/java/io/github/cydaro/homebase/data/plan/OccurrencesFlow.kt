package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Wraps [flow] as an occurrence flow — see [OccurrenceCollector]. */
class OccurrencesFlow<T>(
    private val flow: Flow<T>,
    private val repository: EventRepository,
) : Flow<List<Occurrence>> {
    override suspend fun collect(collector: FlowCollector<List<Occurrence>>) {
        // Each collection gets a fresh OccurrenceCollector, so no state is shared between
        // collectors.
        flow.collect(OccurrenceCollector(collector, repository))
    }
}
