/*
 * Forwards each family emitted upstream to an id collector as that family's id.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.family.Family
import kotlinx.coroutines.flow.FlowCollector

class OnCreateFamilyIdCollector(
    private val downstream: FlowCollector<Long?>,
) : FlowCollector<Family?> {
    override suspend fun emit(value: Family?) {
        // A null family yields a null id.
        downstream.emit(value?.id)
    }
}
