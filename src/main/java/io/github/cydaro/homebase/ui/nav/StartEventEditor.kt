/*
 * Starts the event editor from an EventEditorRoute, passing its fields to
 * EventEditorViewModel.start.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel
import kotlinx.coroutines.CoroutineScope

internal class StartEventEditor(
    private val vm: EventEditorViewModel,
    private val route: EventEditorRoute
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // route.scope is the route's own field, not the CoroutineScope parameter.
        vm.start(route.eventId, route.occurrence, route.scope, route.day)
    }
}
