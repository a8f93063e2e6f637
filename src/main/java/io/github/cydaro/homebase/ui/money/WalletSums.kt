package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.MoneyMonth

/** A wallet's totals, summed. */
object WalletSums {
    /** The wallet's month, summed. Skipped lines are out of the month the way a deleted line is:
     *  they are not spent, not owed, not a bill unwritten. */
    fun of(month: MoneyMonth): WalletSummary {
        // Overdue lines count only when they belong to this month. Skipped lines are dropped
        // before the split, so they count nowhere.
        val (allowances, bills) = (month.lines + month.overdue.filter { it.period == month.month })
            .filterNot { it.skipped }
            .partition { it.allowance != null }
        val allowancePaid = allowances.sumOf { it.allowance!!.recordedSen }
        // An overspent allowance floors at zero, so a 30000 budget with 35000 recorded adds 0, not
        // -5000.
        val allowanceToPay = allowances.sumOf { ln ->
            ((ln.amountSen ?: 0L) - ln.allowance!!.recordedSen).coerceAtLeast(0L)
        }
        // A paid bill counts what was paid, falling back to its written amount.
        val billPaid = bills.filter { it.paid }.sumOf { it.paidSen ?: it.amountSen ?: 0L }
        val paid = billPaid + allowancePaid
        val unpaid = bills.filterNot { it.paid }
        val meter = unpaid.sumOf { it.amountSen ?: 0L } + allowanceToPay
        val unwritten = unpaid.count { it.amountSen == null } +
            allowances.count { it.amountSen == null }
        return WalletSummary(
            toPaySen = meter,
            unwritten = unwritten,
            paidSen = paid,
            totalSen = paid + meter,
        )
    }
}
