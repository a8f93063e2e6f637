/*
 * Decodes a payload of lists; due items and suggestions default to empty when the payload omits
 * them.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable
data class ListsResponse(
    val lists: List<ListDto>,
    val due: List<ItemDto> = emptyList(),
    val suggestions: List<SuggestionDto> = emptyList(),
)
