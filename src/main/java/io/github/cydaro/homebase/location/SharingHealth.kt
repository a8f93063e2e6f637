package io.github.cydaro.homebase.location

sealed interface SharingHealth {
    /** Sharing is off. Nothing to check. */
    data object Off : SharingHealth

    /** Paused on purpose. */
    data object Paused : SharingHealth

    /** On, but background location access is missing. */
    data object NeedsAllTheTime : SharingHealth

    /** On, but the location permission itself is gone. */
    data object NeedsLocation : SharingHealth

    /** On and permitted, but the sender isn't running. */
    data object Stopped : SharingHealth

    /** On and running. */
    data class Sharing(val lastSentMinutesAgo: Long?) : SharingHealth

    companion object {
        /**
         * Minutes are floored: 150,000 ms ago gives 2, a send stamped after now gives 0, and no
         * send gives null.
         */
        fun of(
            enabled: Boolean,
            paused: Boolean,
            locationGranted: Boolean,
            allTheTimeGranted: Boolean,
            serviceRunning: Boolean,
            lastSentAt: Long?,
            now: Long,
        ): SharingHealth = when {
            // Checks run in order: paused outranks missing permissions, and with both permissions
            // missing NeedsLocation is reported.
            !enabled -> Off
            paused -> Paused
            !locationGranted -> NeedsLocation
            !allTheTimeGranted -> NeedsAllTheTime
            !serviceRunning -> Stopped
            else -> Sharing(lastSentAt?.let { ((now - it).coerceAtLeast(0L)) / 60_000L })
        }
    }
}
