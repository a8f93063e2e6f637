/*
 * Serializable holder for one history payload: its points, events and shop stops.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.Serializable

/**
 * Points and events must be present when decoding; an absent shops field becomes an empty list.
 */
@Serializable
data class HistoryDto(
    val points: List<HistoryPointDto>,
    val events: List<HistoryEventDto>,
    val shops: List<ShopStopDto> = emptyList(),
)
