/*
 * Passes on only the null values of an upstream string flow.
 */
package io.github.cydaro.homebase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class FilteredFlow(private val upstream: Flow<String?>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect wraps the caller's collector, so filtering applies per collection.
        upstream.collect(FilteredCollector(collector))
    }
}
