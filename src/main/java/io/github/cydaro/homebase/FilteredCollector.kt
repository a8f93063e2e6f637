package io.github.cydaro.homebase

import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream receives nothing until upstream emits null, and then gets each null.
 */
public class FilteredCollector(private val downstream: FlowCollector<String?>) : FlowCollector<String?> {
    // Only null values are passed on.
    override suspend fun emit(value: String?) {
        if (value == null) downstream.emit(value)
    }
}
