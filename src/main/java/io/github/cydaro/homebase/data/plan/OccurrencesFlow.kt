package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Wraps [flow] as an occurrence flow — see [EventRepositoryOccurrencesMapCollector]. */
class OccurrencesFlow<T>(
    private val flow: Flow<List<OccurrenceEntity>>,
    private val repository: EventRepository,
) : Flow<List<Occurrence>> {
    override suspend fun collect(collector: FlowCollector<List<Occurrence>>) {
        // Each collection gets a fresh collector, so no state is shared between
        // collectors.
        flow.collect(EventRepositoryOccurrencesMapCollector(collector, repository))
    }
}
