/*
 * Suspend task that starts the event view model with the event id and occurrence carried by the
 * route it was built with.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel

import kotlinx.coroutines.CoroutineScope

internal class StartEventTask(private val vm: EventViewModel, private val route: EventRoute) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.start(route.eventId, route.occurrence)
    }
}
