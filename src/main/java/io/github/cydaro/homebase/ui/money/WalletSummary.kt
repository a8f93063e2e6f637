package io.github.cydaro.homebase.ui.money

/** One month's wallet, summed; amounts are sen. */
data class WalletSummary(
    /** What the wallet still owes across its outstanding lines. */
    val toPaySen: Long,
    /** Lines whose price is still unwritten — counted out of [toPaySen], not guessed at. */
    val unwritten: Int,
    /** What the wallet has actually parted with: paid bills and recorded allowance spend. */
    val paidSen: Long,
    /** paid + to-pay. */
    val totalSen: Long,
) {
    /** Of the wallet's total, how much has gone — the meter's fill. Zero when the total is not
     *  positive, so an empty wallet draws an empty meter. */
    val paidShare: Float get() = if (totalSen <= 0) 0f else paidSen.toFloat() / totalSen
}
