/*
 * Serializable spend record with snake_case wire keys, where amountSen, what and spentOn must be
 * supplied and the other fields are optional.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing on decode fall back to null, or to an empty forIds list.
 */
@Serializable
data class SpendInput(
    @SerialName("amount_sen") val amountSen: Long,
    val what: String,
    @SerialName("spent_on") val spentOn: String,
    @SerialName("paid_by") val paidBy: Long? = null,
    @SerialName("for_ids") val forIds: List<Long> = emptyList(),
    @SerialName("allowance_id") val allowanceId: Long? = null,
    @SerialName("receipt_id") val receiptId: Long? = null,
    @SerialName("shop_id") val shopId: Long? = null,
)
