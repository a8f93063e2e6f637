package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Per-user money settings: `shop_questions` defaults to on, `offer_stop_asking` to off. */
@Serializable
data class MoneyMe(
    @SerialName("shop_questions") val shopQuestions: Boolean = true,
    @SerialName("offer_stop_asking") val offerStopAsking: Boolean = false,
)
