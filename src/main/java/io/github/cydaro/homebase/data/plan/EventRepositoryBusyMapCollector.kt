/*
 * Maps every emitted list of BusyEntity to a list of Busy and forwards it downstream, keeping
 * order.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryBusyMapCollector(
    private val downstream: FlowCollector<List<Busy>>
) : FlowCollector<List<BusyEntity>> {
    override suspend fun emit(value: List<BusyEntity>) {
        downstream.emit(value.map { it.toBusy() })
    }
}
