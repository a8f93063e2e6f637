/*
 * Holds one answer string as a kotlinx.serialization payload.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/**
 * With no SerialName, the JSON key is the property name, answer.
 */
@Serializable
data class QuestionInput(val answer: String)
