package io.github.cydaro.homebase.ui.signin

import android.app.Activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.GoogleSignInClient
import io.github.cydaro.homebase.data.auth.GoogleSignInResult

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The sign-in screen's entire job: Google ID token in, session out. The
 * composable hands [SignInViewModel] an [Activity] because the Google
 * sign-in client needs one; everything past that is here.
 */
class SignInViewModel @Inject constructor(
    private val google: GoogleSignInClient,
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<SignInUiState>(SignInUiState.Idle)
    val state: StateFlow<SignInUiState> = _state.asStateFlow()

    /** Run the whole sign-in. No-op while a round-trip is already in flight. */
    fun signIn(activity: Activity) {
        // Working is set before the launch, so a second call made before the coroutine runs
        // already sees Working and returns.
        if (_state.value == SignInUiState.Working) return
        _state.value = SignInUiState.Working

        viewModelScope.launch {
            // This local `google` shadows the client property for the rest of the when.
            _state.value = when (val google = google.getIdToken(activity)) {
                is GoogleSignInResult.Success ->
                    SignInUiState.after(auth.signIn(google.idToken))
                // Cancelling goes back to Idle, not Failed, so backing out isn't reported as an
                // error.
                GoogleSignInResult.Cancelled -> SignInUiState.Idle
                is GoogleSignInResult.Failed -> SignInUiState.Failed
            }
        }
    }
}
