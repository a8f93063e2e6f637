/*
 * Wraps EventEditorViewModel.change as a function value that forwards each EventDraft it receives
 * to the editor.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventDraft
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class ChangeEventDraft(private val receiver: EventEditorViewModel) : (EventDraft) -> Unit {
    override fun invoke(draft: EventDraft) = receiver.change(draft)
}
