/*
 * Filters each emitted item list down to the items the repository's isDue accepts before passing
 * it on; DueItemFlow wraps every downstream collector in one.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.coroutines.flow.FlowCollector

/** Collector wrapping the due filter. */
class DueItemCollector(
    private val collector: FlowCollector<List<ListItemEntity>>,
    private val repository: ListRepository,
) : FlowCollector<List<ListItemEntity>> {
    override suspend fun emit(value: List<ListItemEntity>) {
        // A list with no due items is still emitted, as an empty list.
        collector.emit(value.filter { repository.isDue(it) })
    }
}
