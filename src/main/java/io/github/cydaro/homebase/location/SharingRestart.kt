package io.github.cydaro.homebase.location

/** Whether the sharing service should be started. */
object SharingRestart {

    /** Sharing must be enabled, not paused, and background location granted. */
    fun shouldStart(enabled: Boolean, paused: Boolean, backgroundGranted: Boolean): Boolean =
        enabled && !paused && backgroundGranted
}
