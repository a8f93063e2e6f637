/*
 * Adapts a collector of family ids to accept families, forwarding each family's id, or null when
 * there is no family.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.family.Family

import kotlinx.coroutines.flow.FlowCollector

class FamilyIdCollector(private val collector: FlowCollector<Long?>) : FlowCollector<Family?> {
    override suspend fun emit(value: Family?) = collector.emit(value?.id)
}
