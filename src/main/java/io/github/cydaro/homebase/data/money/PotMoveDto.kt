package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A money movement in/out of a pot. */
@Serializable
data class PotMoveDto(
    val type: String,
    @SerialName("amount_sen") val amountSen: Long,
    val on: String? = null,
    val note: String? = null,
    val by: Long? = null,
)
