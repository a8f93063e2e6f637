/*
 * Turns a flow of families into a flow of their ids by wrapping each downstream collector in
 * OnCreateFamilyIdCollector.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.family.Family
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnCreateFamilyIdFlow(
    private val upstream: Flow<Family?>,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        // Ids reach the caller in upstream order, one per family.
        upstream.collect(OnCreateFamilyIdCollector(collector))
    }
}
