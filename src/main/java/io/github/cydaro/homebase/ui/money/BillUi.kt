/*
 * Bundles an optional bill history with an optional error message; both default to null.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.BillHistory

data class BillUi(
    val history: BillHistory? = null,
    val error: String? = null,
)
