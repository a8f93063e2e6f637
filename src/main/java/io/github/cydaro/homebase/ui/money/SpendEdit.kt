package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.money.SpendInput
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Which properties of a spend a form edit actually changed, as a partial JSON object. Only the
 * keys whose value differs from the spend as it was are included. `for_ids` counts as changed
 * only given *different ids*, not a different order. `spent_on` is compared against the date
 * part (first 10 characters) of the stored value.
 */
object SpendEdit {
    /**
     * Yields an empty object when the input matches the spend in every compared field.
     */
    fun changes(was: Spend, now: SpendInput): JsonObject = buildJsonObject {
        if (now.amountSen != was.amountSen) put("amount_sen", now.amountSen)
        if (now.what != was.what) put("what", now.what)
        if (now.spentOn != was.spentOn.take(10)) put("spent_on", now.spentOn)
        // A cleared optional id is sent as JSON null, not left out, so an absent key means
        // unchanged while a null value means cleared.
        if (now.paidBy != was.paidBy) put("paid_by", num(now.paidBy))
        if (now.forIds.sorted() != was.forIds.sorted()) {
            // The array is sent sorted: stored [1, 3] with input [3, 1] adds no key, while input
            // [3, 2] sends [2, 3].
            putJsonArray("for_ids") { now.forIds.sorted().forEach { add(JsonPrimitive(it)) } }
        }
        if (now.allowanceId != was.allowanceId) put("allowance_id", num(now.allowanceId))
        if (now.receiptId != was.receiptId) put("receipt_id", num(now.receiptId))
        if (now.shopId != was.shopId) put("shop_id", num(now.shopId))
    }

    // An optional number: a value becomes a JSON number, null becomes JSON null.
    private fun num(v: Long?): JsonPrimitive = if (v == null) JsonNull else JsonPrimitive(v)
}
