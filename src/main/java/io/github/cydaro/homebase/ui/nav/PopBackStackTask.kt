/*
 * Suspend task that pops the navigation back stack once each time it runs.
 */
package io.github.cydaro.homebase.ui.nav

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

internal class PopBackStackTask(private val nav: NavHostController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        nav.popBackStack()
    }
}
