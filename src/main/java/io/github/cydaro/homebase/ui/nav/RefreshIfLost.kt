package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import io.github.cydaro.homebase.ui.start.AppStartViewModel

/** Refreshes the app start state when the lost flag is set. */
internal suspend fun refreshIfLost(appStart: AppStartViewModel, lost: State<Boolean>) {
    // Reads the flag once per call; when it is false, nothing is refreshed.
    if (lost.value) appStart.refresh()
}
