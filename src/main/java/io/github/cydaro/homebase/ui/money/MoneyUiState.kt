/*
 * Holds the money screen's state: the month and its period, an offline flag, a LineInput kept as
 * undo, the family, and tick receipt fields.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.money.LineInput
import io.github.cydaro.homebase.data.money.MoneyMonth
import io.github.cydaro.homebase.data.notice.ReceiptRead

data class MoneyUiState(
    val month: MoneyMonth?,
    val period: String,
    val offline: Boolean = false,
    val undo: LineInput? = null,
    val family: Family? = null,
    val tickReceipt: Long? = null,
    val tickRead: ReceiptRead? = null,
    val tickBusy: Boolean = false,
)
