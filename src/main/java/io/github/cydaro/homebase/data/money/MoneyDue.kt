package io.github.cydaro.homebase.data.money

import java.time.LocalDate

/**
 * One tracked due: a real date, the line it chases, and whether it has already slipped.
 * [potDue] marks a set-aside date read off the [MoneyLine.pot], not the line's own
 * [MoneyLine.dueOn].
 */
data class MoneyDue(
    val line: MoneyLine,
    val day: LocalDate,
    val overdue: Boolean,
    val potDue: Boolean = false,
)
