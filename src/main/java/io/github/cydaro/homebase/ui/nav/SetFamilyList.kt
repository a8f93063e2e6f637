/*
 * Callback that hands a Long list id to EventEditorViewModel.setFamilyList each time it is called.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class SetFamilyList(private val receiver: EventEditorViewModel) : (Long) -> Unit {
    override fun invoke(listId: Long) = receiver.setFamilyList(listId)
}
