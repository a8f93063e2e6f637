/*
 * Serializable record of one event occurrence, with its event id, title, day and listed names.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing for_names key decodes to an empty list.
 */
@Serializable
data class ForEventDto(
    @SerialName("event_id") val eventId: Long,
    val occurrence: String,
    val title: String,
    @SerialName("for_names") val forNames: List<String> = emptyList(),
    val day: String,
)
