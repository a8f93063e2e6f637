/*
 * Models one money line decoded with kotlinx.serialization from snake_case JSON keys, with amounts
 * held as Long sen counts and dates as strings; absent optional fields take their defaults.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only key, commitmentId, kind, name and period lack defaults, so decoding fails when any of them
 * is missing.
 */
@Serializable
data class MoneyLine(
    val key: String,
    @SerialName("commitment_id") val commitmentId: Long,
    val kind: String,
    val line: String = "main",
    @SerialName("borrow_id") val borrowId: Long? = null,
    val name: String,
    @SerialName("amount_sen") val amountSen: Long? = null,
    @SerialName("estimate_sen") val estimateSen: Long? = null,
    @SerialName("due_on") val dueOn: String? = null,
    val period: String,
    @SerialName("payer_id") val payerId: Long? = null,
    @SerialName("for_ids") val forIds: List<Long> = emptyList(),
    val state: String = "open",             // open | paid | skipped
    @SerialName("paid_sen") val paidSen: Long? = null,
    @SerialName("paid_by") val paidBy: Long? = null,
    @SerialName("paid_on") val paidOn: String? = null,
    @SerialName("can_undo") val canUndo: Boolean = false,
    @SerialName("ref_last4") val refLast4: String? = null,
    val pot: PotView? = null,
    val allowance: AllowanceUse? = null,
    @SerialName("receipt_url") val receiptUrl: String? = null,
) {
    /**
     * Exact string match, so an unexpected or differently cased state leaves both paid and skipped
     * false.
     */
    val paid: Boolean get() = state == "paid"
    val skipped: Boolean get() = state == "skipped"
    /**
     * The default line "main" gives false.
     */
    val payBack: Boolean get() = line == "pay_back"
}
