package io.github.cydaro.homebase.data.update

/** How the package installer ended an install. */
sealed interface InstallEvent {
    data object Installed : InstallEvent

    /** Refused, aborted or failed; the installer's [message] when it gave one. */
    data class Failed(val message: String?) : InstallEvent
}
