/*
 * Streams event occurrences for a span that reaches across the neighbouring months of a given
 * month.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.YearMonth
import kotlin.collections.first
import kotlin.collections.last
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Occurrences for the visible month and the previous/next months. */
internal suspend fun FlowCollector<List<Occurrence>>.monthOccurrences(model: CalendarViewModel, month: YearMonth) {
    // The span runs from the previous month's first grid cell to the next month's last, covering
    // three grids.
    val from = MonthGrid.cells(month.minusMonths(1)).first()
    val to = MonthGrid.cells(month.plusMonths(1)).last()
    emitAll(model.events.occurrences(from, to))
}
