/*
 * Holds one serializable field, next, which defaults to "none" when decoding finds no value.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

@Serializable
data class QuestionResult(
    val next: String = "none",
)
