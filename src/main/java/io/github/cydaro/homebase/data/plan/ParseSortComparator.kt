package io.github.cydaro.homebase.data.plan

/**
 * Orders by the Int key alone; the Placed value never breaks ties.
 */
private class ParseSortComparator<T> : Comparator<Pair<Int, Placed>> {
    override fun compare(a: Pair<Int, Placed>, b: Pair<Int, Placed>) =
        compareValues(a.first, b.first)
}
