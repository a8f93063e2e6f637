/*
 * Turns each emitted list of places into an id-to-name map and forwards it downstream.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.places.Place
import kotlinx.coroutines.flow.FlowCollector

class PlaceNamesCollector(
    private val downstream: FlowCollector<Map<Long, String>>,
) : FlowCollector<List<Place>> {
    override suspend fun emit(value: List<Place>) {
        // With duplicate ids, associate keeps the last place's name; an empty list emits an empty
        // map.
        downstream.emit(value.associate { it.id to it.name })
    }
}
