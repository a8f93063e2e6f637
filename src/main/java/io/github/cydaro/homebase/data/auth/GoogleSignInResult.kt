package io.github.cydaro.homebase.data.auth

/** How the Google account picker ended. */
sealed interface GoogleSignInResult {
    /** An account was picked; [idToken] goes to the server. */
    data class Success(val idToken: String) : GoogleSignInResult

    /** The user backed out of the picker. */
    data object Cancelled : GoogleSignInResult

    /** No token came back, for instance with no Google account on the phone. */
    data class Failed(val cause: Exception) : GoogleSignInResult
}
