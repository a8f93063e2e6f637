/*
 * Maps each emitted list of OccurrenceEntity to Occurrence values and forwards the list
 * downstream.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryOccurrencesMapCollector(
    private val downstream: FlowCollector<List<Occurrence>>,
    private val repository: EventRepository
) : FlowCollector<List<OccurrenceEntity>> {
    override suspend fun emit(value: List<OccurrenceEntity>) {
        // Conversion runs inside the repository's scope, so toOccurrence resolves there; output
        // keeps input order and size.
        downstream.emit(value.map { with(repository) { it.toOccurrence() } })
    }
}
