package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A money record. Money stays in sen, never converted to a decimal here. */
@Serializable
data class Spend(
    val id: Long,
    @SerialName("amount_sen") val amountSen: Long,
    /** The part of [amountSen] that counts; defaults to [amountSen]. */
    @SerialName("counted_sen") val countedSen: Long = amountSen,
    val what: String,
    @SerialName("spent_on") val spentOn: String,
    @SerialName("paid_by") val paidBy: Long? = null,
    @SerialName("for_ids") val forIds: List<Long> = emptyList(),
    @SerialName("allowance_id") val allowanceId: Long? = null,
    @SerialName("place_id") val placeId: Long? = null,
    @SerialName("shop_name") val shopName: String? = null,
    /** Shop-visit grouping. */
    @SerialName("visit_id") val visitId: Long? = null,
    /** The header spend this one is a child of, if any. */
    @SerialName("parent_id") val parentId: Long? = null,
    /** Where the spend was recorded from; "quick" unless set. */
    val source: String = "quick",
    @SerialName("pay_item_uuid") val payItemUuid: String? = null,
    /** The event this spend is logged against; null when it has none. */
    @SerialName("event_id") val eventId: Long? = null,
    @SerialName("receipt_url") val receiptUrl: String? = null,
    @SerialName("receipt_id") val receiptId: Long? = null,
    @SerialName("shop_id") val shopId: Long? = null,
    val locked: String? = null,
    @SerialName("locked_from") val lockedFrom: String? = null,
)
