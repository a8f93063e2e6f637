/*
 * Ranks regex matches, each paired with its date list, by where the match begins, later first.
 */
package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

private class ManyEventsSortComparator<T> : Comparator<Pair<MatchResult, List<Pair<IntRange, Pair<LocalDate, LocalDate?>>>>> {
    /**
     * Equal starts compare as equal, whatever their lists hold.
     */
    override fun compare(
        a: Pair<MatchResult, List<Pair<IntRange, Pair<LocalDate, LocalDate?>>>>,
        b: Pair<MatchResult, List<Pair<IntRange, Pair<LocalDate, LocalDate?>>>>,
    ) = compareValues(b.first.range.first, a.first.range.first) // descending by match start
}
