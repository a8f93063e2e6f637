package io.github.cydaro.homebase.location

/** What the sharing service does with an incoming start request. */
enum class ServiceDecision {
    Start, StartThenBoost, StartThenMode, StartSos, Pause, Stop;

    companion object {
        /**
         * Maps the intent action to a decision. Stop always wins, then SOS;
         * pause is honoured before the permission check, and without
         * permission to share the service stops.
         */
        fun of(action: String?, canShare: Boolean, sos: Boolean = false): ServiceDecision = when {
            // Stop is checked first, so STOP is obeyed even when sos is set.
            action == "homebase.location.STOP" -> Stop
            sos -> StartSos
            // SOS and pause come before the permission check, so both work without permission to
            // share.
            action == "homebase.location.PAUSE" -> Pause
            !canShare -> Stop
            action == "homebase.location.BOOST" -> StartThenBoost
            action == "homebase.location.MODE" -> StartThenMode
            else -> Start
        }

        /** Request a fix immediately on a fresh plain or SOS start. */
        fun fixNow(wasRunning: Boolean, decision: ServiceDecision): Boolean =
            !wasRunning && (decision == Start || decision == StartSos)
    }
}
