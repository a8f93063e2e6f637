/*
 * Holds a kotlinx-serializable reply with one flag, recorded.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.Serializable

/**
 * Without SerialName, the JSON key is the property name unchanged.
 */
@Serializable
data class PlaceEventResponse(val recorded: Boolean)
