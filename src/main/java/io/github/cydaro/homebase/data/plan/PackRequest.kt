/*
 * Serializable payload setting the packed flag for one occurrence string.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable data class PackRequest(
    val occurrence: String,
    val packed: Boolean,
)
