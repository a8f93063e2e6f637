/*
 * Orders Found values by their range start, earliest first.
 */
package io.github.cydaro.homebase.data.plan

private class ParseRangeSortComparator<T> : Comparator<Found> {
    override fun compare(a: Found, b: Found) = compareValues(a.range.first, b.range.first)
}
