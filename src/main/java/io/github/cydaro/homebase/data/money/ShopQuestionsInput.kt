/*
 * Serializable wrapper for one flag, encoded under the key "shop_questions".
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShopQuestionsInput(
    @SerialName("shop_questions") val shopQuestions: Boolean,
)
