/*
 * Each collection subscribes to source anew and re-emits repository.visible for every family, null
 * included, in the same order.
 */
package io.github.cydaro.homebase.data.money

import io.github.cydaro.homebase.data.family.Family
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each family to whether its money data is visible.
private class VisibilityFlow(
    private val source: Flow<Family?>,
    private val repository: MoneyRepository,
) : Flow<Boolean> {
    /**
     * Nothing is buffered: the downstream emit suspends source collection until it returns.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            object : FlowCollector<Family?> {
                override suspend fun emit(value: Family?) {
                    collector.emit(repository.visible(value))
                }
            }
        )
    }
}
