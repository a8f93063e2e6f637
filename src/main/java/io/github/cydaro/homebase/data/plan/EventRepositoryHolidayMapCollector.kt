/*
 * Turns each emitted list of HolidayEntity into Holiday values via toHoliday and hands the new
 * list downstream.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

class EventRepositoryHolidayMapCollector(
    private val downstream: FlowCollector<List<Holiday>>
) : FlowCollector<List<HolidayEntity>> {
    override suspend fun emit(value: List<HolidayEntity>) {
        // An empty list is still forwarded, as an empty list.
        downstream.emit(value.map { it.toHoliday() })
    }
}
