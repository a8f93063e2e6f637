package io.github.cydaro.homebase.location

internal suspend fun LocationService.decideOnStart(
    action: String?,
    liveSeconds: Int,
    resumeLive: Boolean,
    stillNow: Boolean?,
    inCarNow: Boolean?,
) {
    // Both flags are read once, before any branch changes state.
    val canShare = canShare()
    val sosOn = sosOn()
    val decision = ServiceDecision.of(action, canShare, sosOn)
    // Whether the service was already running decides if a fix is owed afterwards.
    val wasRunning = LocationService.running
    when (decision) {
        ServiceDecision.Stop -> stopSharing()
        ServiceDecision.Pause -> pause()
        ServiceDecision.Start -> start()
        ServiceDecision.StartSos -> start()

        // Ping only when no live timer is set or the last fix can answer; re-arm the
        // cadence for a live share or a resumed one.
        ServiceDecision.StartThenBoost -> {
            start()
            if (liveSeconds == 0 || lastFix.answers(System.currentTimeMillis(), still)) {
                ping()
            }
            if (liveSeconds > 0 || resumeLive) applyCadence()
        }
        // Restore the motion state carried by the intent before starting, then watch
        // the grace period.
        ServiceDecision.StartThenMode -> {
            if (stillNow != null) {
                // The restored transition is stamped with the current time, not its original time.
                motion.onTransition(stillNow, System.currentTimeMillis())
            }
            if (inCarNow != null) motion.onVehicle(inCarNow)
            start()
            watchGrace()
        }
    }
    // This runs after every branch, including StartThenBoost, which may already have pinged.
    if (ServiceDecision.fixNow(wasRunning, decision)) ping()
}
