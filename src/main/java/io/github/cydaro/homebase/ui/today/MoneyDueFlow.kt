/*
 * Exposes an upstream money-due flow reshaped for one day: collecting it collects upstream through
 * a MoneyDueCollector, which transforms each list before passing it on.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.money.MoneyDue
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MoneyDueFlow(
    private val upstream: Flow<List<MoneyDue>>,
    private val day: LocalDate,
) : Flow<List<MoneyDue>> {
    override suspend fun collect(collector: FlowCollector<List<MoneyDue>>) {
        upstream.collect(MoneyDueCollector(collector, day))
    }
}
