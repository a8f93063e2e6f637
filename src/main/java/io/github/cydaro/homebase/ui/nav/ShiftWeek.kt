/*
 * Callback forwarding an Int week offset unchanged to CalendarViewModel.shiftWeek on each call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel

internal class ShiftWeek(private val receiver: CalendarViewModel) : (Int) -> Unit {
    override fun invoke(weeks: Int) = receiver.shiftWeek(weeks)
}
