/*
 * Exposes a flow of place lists as a flow of id-to-name maps by wrapping each downstream collector
 * in PlaceNamesCollector.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.places.Place
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaceNamesFlow(
    private val upstream: Flow<List<Place>>,
) : Flow<Map<Long, String>> {
    override suspend fun collect(collector: FlowCollector<Map<Long, String>>) {
        // One map is emitted per upstream list, in the same order.
        upstream.collect(PlaceNamesCollector(collector))
    }
}
