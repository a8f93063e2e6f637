/*
 * Wraps an upstream flow of HolidayEntity lists so collectors receive Holiday lists, mapped per
 * emission.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryHolidayMapFlow(
    private val upstream: Flow<List<HolidayEntity>>
) : Flow<List<Holiday>> {
    override suspend fun collect(collector: FlowCollector<List<Holiday>>) {
        // Nothing upstream runs until this collect is called, and each call starts its own mapping
        // collector.
        upstream.collect(EventRepositoryHolidayMapCollector(collector))
    }
}
