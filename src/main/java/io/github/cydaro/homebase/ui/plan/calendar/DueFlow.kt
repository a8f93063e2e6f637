/*
 * Streams every list of money dues the money source emits for a date range, passing today's date
 * along.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.money.MoneyDue
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Money dues for the range, as of today. */
internal suspend fun FlowCollector<List<MoneyDue>>.dueFlow(model: CalendarViewModel, pair: Pair<LocalDate, LocalDate>) {
    val (from, to) = pair
    // LocalDate.now() is read once per call, so this collection keeps that date.
    emitAll(model.money.dues(from, to, today = LocalDate.now()))
}
