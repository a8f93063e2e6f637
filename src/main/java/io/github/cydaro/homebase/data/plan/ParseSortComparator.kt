package io.github.cydaro.homebase.data.plan

/**
 * Orders by the Int key alone; the ParsedItem never breaks ties.
 */
private class ParseSortComparator<T> : Comparator<Pair<Int, ParsedItem>> {
    override fun compare(a: Pair<Int, ParsedItem>, b: Pair<Int, ParsedItem>) =
        compareValues(a.first, b.first)
}
