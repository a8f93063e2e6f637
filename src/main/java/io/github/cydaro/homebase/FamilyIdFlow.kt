package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.family.Family

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The current family's id, or null when there is no family. */
class FamilyIdFlow(private val flow: Flow<Family?>) : Flow<Long?> {
    /**
     * Every collect re-collects the family flow, so no id is cached between collectors.
     */
    override suspend fun collect(collector: FlowCollector<Long?>) = flow.collect(FamilyIdCollector(collector))
}
