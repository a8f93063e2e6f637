package io.github.cydaro.homebase.data.money

/**
 * An entry read out of pasted text. Amounts are in sen.
 */
data class PastedLine(
    /** The clean name for the entry. */
    val name: String,
    /** Which section it belongs under. */
    val kind: PastedKind,
    /** The amount in sen; may be null. */
    val amountSen: Long?,
    /** The yearly total in sen, when the entry was stated yearly; null otherwise. */
    val yearlySen: Long? = null,
    /** A portion of [amountSen] in sen, when the entry is split; null otherwise. */
    val portionSen: Long? = null,
    /** How many months one payment spans, when it isn't a monthly figure; null otherwise. */
    val everyMonths: Int? = null,
    /** An optional reference carried with the entry. */
    val reference: String? = null,
    /** True when the text flagged this entry as already paid. */
    val paid: Boolean = false,
    /** The day of the month it is due, when the text dated it; null otherwise. */
    val dueDay: Int? = null,
    /** False when the text flagged this entry as not counting as spending. */
    val countsAsSpending: Boolean = true,
    /** The text it was read from. */
    val source: String,
)
