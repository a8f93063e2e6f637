/*
 * Serializable transfer form of a suggestion, with text and count fields.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionDto(val text: String, val count: Int)
