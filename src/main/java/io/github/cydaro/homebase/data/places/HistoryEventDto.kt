/*
 * Serializable record of one history event, mapping the snake_case keys place_name and occurred_at
 * to properties.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type and occurredAt fields stay raw strings, and nothing here parses or checks them.
 */
@Serializable
data class HistoryEventDto(
    val type: String,
    @SerialName("place_name") val placeName: String,
    @SerialName("occurred_at") val occurredAt: String,
)
