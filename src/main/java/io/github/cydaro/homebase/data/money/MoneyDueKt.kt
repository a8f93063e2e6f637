@file:JvmName("MoneyDueKt")

package io.github.cydaro.homebase.data.money

import java.time.LocalDate

fun MoneyMonth.dues(today: LocalDate): List<MoneyDue> {
    if (!moneyOn || !setUp) return emptyList()
    // Overdue lines come first, so when a line is in both lists the final distinctBy keeps the
    // overdue copy.
    val dated = (overdue + lines)
        .filter { it.state == "open" && it.kind != "allowance" && !it.payBack }
        .mapNotNull { line ->
            val day = line.dueOn?.take(10)
                ?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return@mapNotNull null
            // Only strictly earlier days count as overdue, so a line due today is not.
            MoneyDue(line, day, overdue = day.isBefore(today))
        }
    // A set-aside goal is a deadline too: the day its pot has to be whole.
    val setAsideDues = lines
        .filter { it.kind == "set_aside" && !it.payBack }
        .mapNotNull { line ->
            val day = line.pot?.dueOn?.take(10)
                ?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return@mapNotNull null
            // Goal dates already behind today are left out.
            if (day.isBefore(today)) null
            else MoneyDue(line, day, overdue = false, potDue = true)
        }
    // Keying on potDue lets one set-aside line keep both its own due and its goal date.
    return (dated + setAsideDues).distinctBy { it.line.key to it.potDue }
}
