/*
 * Wraps a downstream collector: each emitted money-due list is rewritten by MoneyDueText.today for
 * the fixed day, and only that result is forwarded.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.ui.money.MoneyDueText
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

internal class MoneyDueCollector(
    private val collector: FlowCollector<List<MoneyDue>>,
    private val day: LocalDate,
) : FlowCollector<List<MoneyDue>> {
    override suspend fun emit(value: List<MoneyDue>) {
        collector.emit(MoneyDueText.today(value, day))
    }
}
