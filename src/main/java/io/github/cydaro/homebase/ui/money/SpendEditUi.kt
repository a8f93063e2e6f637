package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Spend

/**
 * Every field has a default, so SpendEditUi() holds no spend, receipt or error and is neither busy
 * nor done.
 */
data class SpendEditUi(
    /** The spend being edited. */
    val spend: Spend? = null,
    /** A receipt attached to the spend. */
    val receiptId: Long? = null,
    /** That receipt's URL. */
    val receiptUrl: String? = null,
    val error: String? = null,
    val done: Boolean = false,
    val busy: Boolean = false,
)
