package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

/**
 * Request to turn location sharing on or off.
 *
 * @property enabled whether to keep reporting the user's location.
 */
@Serializable
data class SharingRequest(
    val enabled: Boolean,
)
