/*
 * Describes one receipt for serialization: a required total in sen, optional identifiers and shop
 * name, and a list of splits.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only totalSen must be present when decoding: missing optional fields become null, and missing
 * splits become an empty list.
 */
@Serializable
data class ReceiptInput(
    @SerialName("total_sen") val totalSen: Long,
    @SerialName("shop_name") val shopName: String? = null,
    @SerialName("paid_by") val paidBy: Long? = null,
    @SerialName("allowance_id") val allowanceId: Long? = null,
    @SerialName("receipt_id") val receiptId: Long? = null,
    val splits: List<SplitInput> = emptyList(),
    @SerialName("shop_id") val shopId: Long? = null,
)
