/*
 * Exposes the view model's alreadyInCalendar check as a suspend function value from a draft to its
 * Boolean result.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventDraft
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class EventAlreadyInCalendarRef(private val vm: EventEditorViewModel) : suspend (EventDraft) -> Boolean {
    override suspend fun invoke(draft: EventDraft) = vm.alreadyInCalendar(draft)
}
