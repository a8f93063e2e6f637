package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A money movement in/out of a pot. */
@Serializable
data class PotMoveInput(
    val type: String,
    @SerialName("amount_sen") val amountSen: Long,
    val note: String? = null,
    // Optional planned pay-back.
    @SerialName("pay_back") val payBack: PayBackPlan? = null,
    // Optional id of who paid.
    @SerialName("paid_by") val paidBy: Long? = null,
)
