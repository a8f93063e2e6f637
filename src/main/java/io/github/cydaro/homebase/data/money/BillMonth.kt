package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One month of a bill's history; state defaults to "open". */
@Serializable
data class BillMonth(
    val period: String,
    val state: String = "open",
    @SerialName("amount_sen") val amountSen: Long? = null,
    @SerialName("paid_by") val paidBy: Long? = null,
    @SerialName("paid_on") val paidOn: String? = null,
    @SerialName("receipt_url") val receiptUrl: String? = null,
)
