package io.github.cydaro.homebase.ui.nav

import androidx.compose.runtime.State
import io.github.cydaro.homebase.ui.family.FamilySetupUiState
import io.github.cydaro.homebase.ui.start.AppStartViewModel

/** Refreshes app start once the setup state reports the family as created. */
internal class NoFamilyRefreshOnCreated(
  private val appStart: AppStartViewModel,
  private val setup: State<FamilySetupUiState>,
) {
  /**
   * Reads the state once per call, so a call made before creation completes refreshes nothing.
   */
  suspend fun execute() {
    // Any state other than Created is a no-op, and app start is left as it is.
    if (setup.value == FamilySetupUiState.Created) {
      appStart.refresh()
    }
  }
}
