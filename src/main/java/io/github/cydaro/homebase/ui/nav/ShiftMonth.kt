/*
 * Callback forwarding an Int month offset unchanged to CalendarViewModel.shiftMonth on each call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel

internal class ShiftMonth(private val receiver: CalendarViewModel) : (Int) -> Unit {
    override fun invoke(months: Int) = receiver.shiftMonth(months)
}
