package io.github.cydaro.homebase.data.money

import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/** “What's due” derived locally from the observed months: overdue dues plus those within the range, one per line and pot kind. */
internal class DuesFlow(
    private val flowArray: Array<Flow<MoneyMonth?>>,
    private val today: LocalDate,
    private val fromDate: LocalDate,
    private val toDate: LocalDate,
) : Flow<List<MoneyDue>> {
    override suspend fun collect(collector: FlowCollector<List<MoneyDue>>) {
        // This emits only after every month flow has emitted once. Since && binds tighter than ||,
        // overdue dues skip the inclusive date range. The first due wins per line key and pot
        // kind.
        combine(*flowArray) { months ->
                months
                    .filterNotNull()
                    .flatMap { month -> month.dues(today) }
                    .filter { due -> due.overdue || !due.day.isBefore(fromDate) && !due.day.isAfter(toDate) }
                    .distinctBy { due -> due.line.key to due.potDue }
            }
            .collect(collector)
    }
}
