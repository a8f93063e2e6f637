package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.plan.Busy
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** Device calendar events (when phone calendar on) and busy blocks, together. */
internal suspend fun FlowCollector<Pair<List<PhoneEvent>, List<Busy>>>.phoneAndBusyFlow(model: CalendarViewModel, pair: Pair<LocalDate, LocalDate>) {
    val (from, to) = pair
    // Re-read the device calendar whenever the toggle or its change signal fires; reads run on IO.
    val phone = PhoneEventsFlow(
        combine(
            model.phonePrefs.enabled,
            model.phonePrefs.changes,
        ) { on, _ -> on },
        model, from, to,
    ).flowOn(Dispatchers.IO)
    // flowOn moves only the upstream device reads to IO; this combine runs in the collector's
    // context. With the toggle off the phone side is an empty list, so busy blocks still show.
    emitAll(combine(phone, model.events.busy(from, to), ::Pair))
}
