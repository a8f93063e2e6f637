/*
 * Runs as a suspend task that reads the event state once and, when it reports the event gone, pops
 * the back stack, showing a toast first if the state also marks it missing.
 */
package io.github.cydaro.homebase.ui.nav

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.State
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.plan.calendar.EventUiState

import kotlinx.coroutines.CoroutineScope

// Leaves the event screen once the event is gone, telling the user when the link led nowhere.
internal class CloseEventTask(
    private val nav: NavHostController,
    private val eventContext: Context,
    private val state: State<EventUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (state.value.gone) {
            val top = nav.currentBackStackEntry?.destination
            // Pops only while an event route is on top, so a destination already left or an empty
            // back stack is left alone.
            if (top != null && top.hasRoute<EventRoute>()) {
                if (state.value.missing) {
                    Toast.makeText(eventContext, R.string.link_not_found, Toast.LENGTH_LONG).show()
                }
                nav.popBackStack()
            }
        }
    }
}
