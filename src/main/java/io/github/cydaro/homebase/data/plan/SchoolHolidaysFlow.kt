package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each emitted list of school holiday entities to [SchoolHoliday]s. */
class SchoolHolidaysFlow(private val flow: Flow<List<SchoolHolidayEntity>>) : Flow<List<SchoolHoliday>> {
    /**
     * Each collect re-collects the source with a new collector, so this flow stays cold.
     */
    override suspend fun collect(collector: FlowCollector<List<SchoolHoliday>>) {
        flow.collect(SchoolHolidayCollector(collector))
    }
}
