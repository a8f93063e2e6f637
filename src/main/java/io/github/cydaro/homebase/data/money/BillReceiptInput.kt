/*
 * Serializable pairing of a month string with an optional receipt id, keyed receipt_id.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BillReceiptInput(
    val month: String,
    @SerialName("receipt_id") val receiptId: Long?,
)
