/*
 * Function value that forwards each chosen LocalDate to CalendarViewModel.pickDay when invoked.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel
import java.time.LocalDate

internal class PickDay(private val receiver: CalendarViewModel) : (LocalDate) -> Unit {
    override fun invoke(day: LocalDate) = receiver.pickDay(day)
}
