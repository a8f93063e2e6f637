package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import io.github.cydaro.homebase.ui.sos.SosUiState

/** Pops the backstack back to Today once the SOS has ended. */
internal suspend fun popToTodayIfEnded(nav: NavHostController, state: State<SosUiState>) {
    if (state.value.ended) {
        // inclusive = false keeps Today on the stack; only screens above it are popped.
        nav.popBackStack(TodayRoute, inclusive = false)
    }
}
