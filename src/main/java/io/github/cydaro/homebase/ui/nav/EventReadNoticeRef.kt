/*
 * Exposes readNotice as a suspend function value from a URI string to its string result.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class EventReadNoticeRef(private val vm: EventEditorViewModel) : suspend (String) -> String {
    override suspend fun invoke(uri: String) = vm.readNotice(uri)
}
