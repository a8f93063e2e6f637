package io.github.cydaro.homebase.ui.signin

import io.github.cydaro.homebase.data.net.ApiException

/**
 * The sign-in screen's observable state.
 */
sealed interface SignInUiState {
    /** Nothing in flight. */
    data object Idle : SignInUiState

    /** Google round-trip and/or the server exchange is underway. */
    data object Working : SignInUiState

    /** The account couldn't be signed in. */
    data object Failed : SignInUiState

    /** The server refused the sign-in because sign-ups are closed. */
    data object Closed : SignInUiState

    companion object {
        /**
         * Maps the outcome of the server exchange to a state: success goes back to idle,
         * an [ApiException] with reason `signups_closed` is [Closed], anything else [Failed].
         */
        fun after(result: Result<*>): SignInUiState = when {
            // Success is checked first. A failure whose exception isn't an ApiException fails the
            // safe cast and becomes Failed, as does any ApiException whose reason isn't
            // signups_closed.
            result.isSuccess -> Idle
            (result.exceptionOrNull() as? ApiException)?.reason == "signups_closed" -> Closed
            else -> Failed
        }
    }
}
