package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Ringgit

/**
 * Formats a money amount, honouring the global "hide amounts" toggle. Compact style uses
 * [Ringgit.short]; the masked form keeps only the sign.
 */
object AmountText {

    /** The masked stand-in for an amount, carrying only the sign. */
    fun hidden(sen: Long): String = (if (sen < 0L) "\u2212" else "") + "RM *****"

    /** The amount as display text — masked when [hidden], else full or compact [Ringgit] form. */
    fun of(sen: Long, hidden: Boolean, short: Boolean = false): String = when {
        // Masking is checked first and overrides short; e.g. -150 sen shows "−RM *****" with a
        // U+2212 minus, not a hyphen.
        hidden -> hidden(sen)
        short  -> Ringgit.short(sen)
        else   -> Ringgit.format(sen)
    }
}
