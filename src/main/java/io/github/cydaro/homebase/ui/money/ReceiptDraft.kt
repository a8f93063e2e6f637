/*
 * Keeps a receipt form's raw text entries and derives sen values on demand; toInput turns the
 * draft into a ReceiptInput for a given receipt id.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.ReceiptInput
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.money.SplitInput

data class ReceiptDraft(
    val total: String = "",
    val shop: ShopChoice? = null,
    val paidBy: Long? = null,
    val allowanceId: Long? = null,
    val splits: List<SplitDraft> = emptyList(),
) {
    /**
     * Blank text becomes null without parsing, so an empty total stays distinct from a parsed one.
     */
    val totalSen: Long? get() = total.ifBlank { null }?.let(Ringgit::parse)
    /**
     * Blank amounts, or amounts parsed to null, add 0 to the sum.
     */
    val partsSen: Long
        get() = splits.sumOf { it.amount.ifBlank { null }?.let(Ringgit::parse) ?: 0L }
    /**
     * A blank or zero total never flags; for example, a total of 1000 sen with splits of 600 and
     * 500 sums to 1100, which exceeds 1000, so this is true.
     */
    val over: Boolean get() = (totalSen ?: 0L) > 0 && partsSen > (totalSen ?: 0L)

    /** Splits whose amount is blank or unparsable are left out; a blank description falls back to the label. */
    fun toInput(receiptId: Long?): ReceiptInput =
        ReceiptInput(
            totalSen = totalSen ?: 0L,
            shopName = shop?.name,
            shopId = shop?.id,
            paidBy = paidBy,
            allowanceId = allowanceId,
            receiptId = receiptId,
            splits = splits.mapNotNull { draft ->
                (draft.amount.ifBlank { null }?.let(Ringgit::parse))
                    ?.let { SplitInput(it, draft.what.ifBlank { draft.label }, draft.forIds) }
            },
        )
}
