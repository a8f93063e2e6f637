package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

/**
 * Response to a sharing toggle.
 *
 * @property sharing the new sharing state after the toggle.
 */
@Serializable
data class SharingResponse(
    val sharing: Boolean,
)
