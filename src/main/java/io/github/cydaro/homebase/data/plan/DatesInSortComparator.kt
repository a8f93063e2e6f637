/*
 * Orders range-and-dates pairs by where each range starts, earliest first; the dates never break
 * ties.
 */
package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

private class DatesInSortComparator<T> : Comparator<Pair<IntRange, Pair<LocalDate, LocalDate?>>> {
    override fun compare(
        a: Pair<IntRange, Pair<LocalDate, LocalDate?>>,
        b: Pair<IntRange, Pair<LocalDate, LocalDate?>>,
    ) = compareValues(a.first.first, b.first.first)
}
