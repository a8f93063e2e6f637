/*
 * Wraps an upstream flow of BusyEntity lists so that collecting it yields Busy lists instead.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryBusyMapFlow(
    private val upstream: Flow<List<BusyEntity>>
) : Flow<List<Busy>> {
    override suspend fun collect(collector: FlowCollector<List<Busy>>) {
        // Each collect call builds its own mapping collector around the caller's collector.
        upstream.collect(EventRepositoryBusyMapCollector(collector))
    }
}
