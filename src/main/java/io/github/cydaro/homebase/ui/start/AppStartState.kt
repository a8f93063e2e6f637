package io.github.cydaro.homebase.ui.start

import io.github.cydaro.homebase.data.auth.Me
import io.github.cydaro.homebase.data.auth.User

/** Decides what the shell shows once the session + tenancy are resolved. */
sealed interface AppStartState {
    /** Still resolving identity / tenancy. */
    data object Loading : AppStartState

    /** Not signed in — route to sign-in. */
    data object SignedOut : AppStartState

    /** Signed in, but no family yet — create or join one. */
    data class NoFamily(val user: User) : AppStartState

    /** Signed in and enrolled; [offline] marks that [me] is shown without a live backend. */
    data class Ready(
        val me: Me,
        val offline: Boolean = false,
    ) : AppStartState

    /** Backend could not be reached; offer Retry. */
    data object Unreachable : AppStartState

    /** This client version is no longer accepted; offer an update. */
    data object UpdateRequired : AppStartState
}
