/*
 * Serializable pair of a list name and an emoji that may be null.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable
data class NewListRequest(
    val name: String,
    val emoji: String?,
)
