package io.github.cydaro.homebase.ui.update

import io.github.cydaro.homebase.data.update.AvailableUpdate

/**
 * Everything the update screen renders; all fields are vals, so changes go through copy.
 */
data class UpdateUiState(
    val available: AvailableUpdate? = null,
    val phase: UpdatePhase = UpdatePhase.Idle,
    /** A message to surface, or null. */
    val errorRes: Int? = null,
    /** Last forced check found no newer release. */
    val upToDate: Boolean = false,
)
