/*
 * Serializable reply to a batch: an accepted count and a paused flag.
 */
package io.github.cydaro.homebase.data.location

import kotlinx.serialization.Serializable

@Serializable
data class BatchResponse(
    val accepted: Int,
    val paused: Boolean,
)
