/*
 * Maps each Boolean from source to one list of phone events between from and to, emitted in the
 * same order. False yields an empty list without touching the reader; true reads the calendars,
 * keeps those phonePrefs reports as shown, and queries events for their ids. Calendars,
 * preferences and events are read again on every true value.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneCalendar
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PhoneEventsFlow(
    private val source: Flow<Boolean>,
    private val model: CalendarViewModel,
    private val from: LocalDate,
    private val to: LocalDate,
) : Flow<List<PhoneEvent>> {

    override suspend fun collect(collector: FlowCollector<List<PhoneEvent>>) {
        source.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                val list: List<PhoneEvent> = if (!value) {
                    emptyList()
                } else {
                    // The default zone is fetched on each emission and turns the day bounds into
                    // instants.
                    val zone = ZoneId.systemDefault()
                    val calendars = model.phoneReader.calendars()
                    val shown = ArrayList<PhoneCalendar>()
                    for (calendar in calendars) {
                        if (model.phonePrefs.shown(calendar)) {
                            shown.add(calendar)
                        }
                    }
                    val ids = ArrayList<Long>(shown.size)
                    for (calendar in shown) {
                        ids.add(calendar.id)
                    }
                    // Converting to a set drops duplicate calendar ids.
                    val set = ids.toSet()
                    val start = from.atStartOfDay(zone).toInstant()
                    // End bound is the start of the day after `to`, so the whole last day is included
                    val end = to.plusDays(1L).atStartOfDay(zone).toInstant()
                    model.phoneReader.events(set, start, end)
                }
                // Emitting inside the source collector makes the source wait until downstream
                // handles each list.
                collector.emit(list)
            }
        })
    }
}
