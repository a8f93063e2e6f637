package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters each emitted item list down to the items that are due.
 */
class DueItemFlow(
    private val flow: Flow<List<ListItemEntity>>,
    private val repository: ListRepository,
) : Flow<List<ListItemEntity>> {
    /**
     * Each collect starts a fresh upstream collection, so the due check runs again for every
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<List<ListItemEntity>>) = flow.collect(DueItemCollector(collector, repository))
}
