/*
 * Converts each emitted list of school holiday entities into SchoolHoliday values and passes the
 * result to the downstream collector.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

/** See [SchoolHolidaysFlow]. */
class SchoolHolidayCollector(
    private val downstream: FlowCollector<List<SchoolHoliday>>,
) : FlowCollector<List<SchoolHolidayEntity>> {
    override suspend fun emit(value: List<SchoolHolidayEntity>) {
        // Mapping keeps the list's order and size.
        downstream.emit(value.map(SchoolHolidayEntity::toSchoolHoliday))
    }
}
