package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Spend

/**
 * The shop-first wording for a spend line.
 */
object SpendRow {

    /**
     * The one line that names what was bought: the shop when the spend came
     * from a visit or nothing was typed, otherwise the line as typed.
     */
    fun title(s: Spend): String = s.shopName?.takeIf { s.visitId != null || s.what.isBlank() } ?: s.what

    /** The shop name when it isn't already the title. */
    fun shop(s: Spend): String? = s.shopName?.takeIf { it != title(s) }
}
