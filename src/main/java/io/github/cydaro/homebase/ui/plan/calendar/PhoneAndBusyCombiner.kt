/*
 * Packs the phone event list and the busy list into one Pair, passing both through unchanged.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.plan.Busy

internal class PhoneAndBusyCombiner {
    suspend operator fun invoke(events: List<PhoneEvent>, busy: List<Busy>): Pair<List<PhoneEvent>, List<Busy>> {
        return Pair(events, busy)
    }
}
