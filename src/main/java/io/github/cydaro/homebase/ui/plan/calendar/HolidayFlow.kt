/*
 * Streams public and school holidays for a date range together as one pair, emitting again
 * whenever either source emits.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

/** Public + school holidays for the visible range, combined. */
internal suspend fun FlowCollector<Pair<List<Holiday>, List<SchoolHoliday>>>.holidayFlow(model: CalendarViewModel, pair: Pair<LocalDate, LocalDate>) {
    val (from, to) = pair
    // combine waits until both sources have emitted once, then pairs each source's latest list.
    emitAll(combine(model.events.holidays(from, to), model.events.schoolHolidays(from, to), ::Pair))
}
