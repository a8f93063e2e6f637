/*
 * Exposes a flow of nullable OccurrenceEntity as a flow of nullable Occurrence, with
 * EventRepositoryOccurrenceMapCollector doing the conversion per emission.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryOccurrenceMapFlow(
    private val upstream: Flow<OccurrenceEntity?>,
    private val repository: EventRepository
) : Flow<Occurrence?> {
    override suspend fun collect(collector: FlowCollector<Occurrence?>) {
        // The repository goes along because the collector calls toOccurrence inside its scope;
        // null entities pass through as null.
        upstream.collect(EventRepositoryOccurrenceMapCollector(collector, repository))
    }
}
