/*
 * Holds one line's payload for serialization, with snake_case key names for the wire; amounts are
 * whole Long values in sen.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LineInput(
    @SerialName("commitment_id") val commitmentId: Long,
    val month: String,
    @EncodeDefault val line: String = "main",
    @SerialName("borrow_id") val borrowId: Long? = null,
    val state: String,
    @SerialName("amount_sen") val amountSen: Long? = null,
    @SerialName("paid_by") val paidBy: Long? = null,
    @SerialName("receipt_id") val receiptId: Long? = null,
)
