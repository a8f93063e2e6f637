/*
 * Suspend task that starts the list view model for the list id fixed at construction.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

import kotlinx.coroutines.CoroutineScope

internal class StartListTask(private val vm: ListViewModel, private val listId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.start(listId)
    }
}
