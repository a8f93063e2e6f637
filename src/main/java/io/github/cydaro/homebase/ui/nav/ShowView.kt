/*
 * Callback that switches the calendar to the given CalendarView by forwarding it to
 * CalendarViewModel.showView each call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.CalendarView
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel

internal class ShowView(private val receiver: CalendarViewModel) : (CalendarView) -> Unit {
    override fun invoke(view: CalendarView) = receiver.showView(view)
}
