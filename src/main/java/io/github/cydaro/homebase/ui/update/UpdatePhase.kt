package io.github.cydaro.homebase.ui.update

/** The install sub-state of the update screen. */
sealed interface UpdatePhase {
    data object Idle : UpdatePhase
    /**
     * Only Downloading carries data; the other phases hold nothing.
     */
    data class Downloading(val progress: Float) : UpdatePhase
    data object Installing : UpdatePhase
    data object NeedsPermission : UpdatePhase
}
