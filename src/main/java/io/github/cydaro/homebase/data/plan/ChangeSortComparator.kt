package io.github.cydaro.homebase.data.plan

/**
 * Orders by the Int key alone; the PlanChange never breaks ties.
 */
private class ChangeSortComparator<T> : Comparator<Pair<Int, PlanChange>> {
    override fun compare(a: Pair<Int, PlanChange>, b: Pair<Int, PlanChange>) =
        compareValues(a.first, b.first)
}
