package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted list of lists to a list of summaries.
 */
class ListSummaryFlow(
    private val flow: Flow<List<ListEntity>>,
    private val repository: ListRepository,
) : Flow<List<ListSummary>> {
    /**
     * Each collect starts a fresh upstream collection with its own wrapper, so mapping runs again
     * for every collector.
     */
    override suspend fun collect(collector: FlowCollector<List<ListSummary>>) = flow.collect(ListSummaryCollector(collector, repository))
}
