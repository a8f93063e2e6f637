package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryOccurrenceMapCollector(
    private val downstream: FlowCollector<Occurrence?>,
    private val repository: EventRepository
) : FlowCollector<OccurrenceEntity?> {
    /**
     * Upstream waits until downstream accepts each value, so a slow consumer slows the source.
     */
    override suspend fun emit(value: OccurrenceEntity?) {
        // A missing row maps to null instead of an occurrence
        downstream.emit(value?.let { with(repository) { it.toOccurrence() } })
    }
}
