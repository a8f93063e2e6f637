package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Occurrence

/** The four occurrence lists, as one list. */
internal fun occurrenceLists(
    primary: List<Occurrence>,
    prev: List<Occurrence>,
    next: List<Occurrence>,
    peek: List<Occurrence>,
) = listOf(primary, prev, next, peek)
