/*
 * Stored row form of a suggestion, holding the same text and count.
 */
package io.github.cydaro.homebase.data.plan

data class SuggestionEntity(
    val text: String,
    val count: Int,
)
