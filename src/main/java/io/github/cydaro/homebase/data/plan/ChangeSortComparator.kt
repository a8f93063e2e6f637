package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/**
 * Orders by the Int key alone; the date never breaks ties.
 */
private class ChangeSortComparator<T> : Comparator<Pair<Int, LocalDate>> {
    override fun compare(a: Pair<Int, LocalDate>, b: Pair<Int, LocalDate>) =
        compareValues(a.first, b.first)
}
