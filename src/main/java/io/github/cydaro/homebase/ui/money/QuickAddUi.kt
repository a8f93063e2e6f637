/*
 * Immutable screen state holding allowance and shop choices, an optional receipt read and id, and
 * busy and done flags.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.notice.ReceiptRead

data class QuickAddUi(
    val allowances: List<PotChoice> = emptyList(),
    val receiptId: Long? = null,
    val done: Boolean = false,
    val shops: List<ShopChoice> = emptyList(),
    val read: ReceiptRead? = null,
    val busy: Boolean = false,
)
