/*
 * Maps each emitted list of lists one-to-one, in order, into summaries through the repository's
 * toSummary; ListSummaryFlow wraps every downstream collector in one.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

/** Collector wrapping the summary map. */
class ListSummaryCollector(
    private val collector: FlowCollector<List<ListSummary>>,
    private val repository: ListRepository,
) : FlowCollector<List<ListEntity>> {
    override suspend fun emit(value: List<ListEntity>) {
        collector.emit(value.map { with(repository) { it.toSummary() } })
    }
}
