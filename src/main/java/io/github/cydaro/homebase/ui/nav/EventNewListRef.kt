package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

/**
 * Passes both strings to newList in order and returns its result, null when no list was made.
 */
internal class EventNewListRef(private val vm: EventEditorViewModel) : suspend (String, String) -> Long? {
    override suspend fun invoke(name: String, icon: String) = vm.newList(name, icon)
}
