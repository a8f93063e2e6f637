package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import io.github.cydaro.homebase.ui.settings.SettingsUiState
import io.github.cydaro.homebase.ui.start.AppStartViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * After leaving the family, refresh the app start state. The family's member-removed event of
 * one's own leave left a removal notice behind; the leave was chosen, so it is acknowledged.
 */
internal class SettingsRefreshRoutine(
    private val appStart: AppStartViewModel,
    private val settings: State<SettingsUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Refresh runs only if left is true at the moment of the call, and a false value is not
        // retried here.
        if (settings.value.left) {
            appStart.acknowledgeRemoval()
            appStart.refresh()
        }
    }
}
