/*
 * Moves the calendar to a requested day when showDay holds one, then clears the request; a null
 * value does nothing.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope

internal class ShowRequestedDay(
    private val showDay: State<LocalDate?>,
    private val calendarVm: CalendarViewModel,
    private val requests: NavRequests
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        showDay.value?.let {
            calendarVm.showDay(it)
            // Resetting requests.showDay to null marks this request as handled.
            requests.showDay.value = null
        }
    }
}
