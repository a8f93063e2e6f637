/*
 * Wraps a downstream collector so each emitted list of items becomes one Shopping value through
 * TodayPlan.shopping, using a non-null family and a day fixed at construction.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.ListItemEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

internal class ShoppingCollector(
    private val collector: FlowCollector<Shopping>,
    private val family: Family,
    private val day: LocalDate,
) : FlowCollector<List<ListItemEntity>> {
    override suspend fun emit(value: List<ListItemEntity>) {
        collector.emit(TodayPlan.shopping(value, family, day))
    }
}
