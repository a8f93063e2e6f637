/*
 * Tests SignInViewModel with a fake sign-in client that returns a fixed Google result, and a real
 * AuthRepository over TestApi. A successful picker result is exchanged for a session token kept in
 * api.session. A 403 with the signups_closed reason maps to the Closed state. A cancelled picker
 * returns to Idle without calling the server.
 */
package io.github.cydaro.homebase.ui.signin

import android.app.Activity
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.GoogleSignInClient
import io.github.cydaro.homebase.data.auth.GoogleSignInResult
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.ui.awaitMain
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val api by lazy { TestApi(folder.root) }
    /**
     * A plain Activity, built without driving its lifecycle. The fake client ignores it.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).get() }

    /** The picker's result, as the Google account sheet would give it. */
    private fun google(result: GoogleSignInResult) = object : GoogleSignInClient {
        // Returns the same result on every call, whatever activity is passed.
        override suspend fun getIdToken(activity: Activity): GoogleSignInResult = result
    }

    /** The Google ID token is exchanged for a session, which is kept. */
    @Test
    fun googleTokenBecomesTheSession() {
        val vm = SignInViewModel(google(GoogleSignInResult.Success("google-id")), AuthRepository(api.create(), api.session, "Pixel 8"))
        // A single queued reply. Its token "t1" is what the session must hold afterwards.
        api.server.enqueue(MockResponse().setBody("""{"token":"t1","user":{"id":1,"name":"Aina","email":"aina@example.com"}}"""))

        vm.signIn(activity)
        // Working is the state during the exchange, so this waits for the outcome.
        awaitMain { vm.state.value != SignInUiState.Working }
        assertEquals(SignInUiState.Idle, vm.state.value)
        assertEquals("t1", api.session.peek())
    }

    /** Closed sign-ups get their own state; backing out of the picker is not a failure. */
    @Test
    fun closedSignUpsAndCancelledPicker() {
        // Queued before the view model is built, so the first exchange request gets the refusal.
        api.server.enqueue(MockResponse().setResponseCode(403).setBody("""{"reason":"signups_closed"}"""))
        val closed = SignInViewModel(google(GoogleSignInResult.Success("google-id")), AuthRepository(api.create(), api.session, "Pixel 8"))
        closed.signIn(activity)
        awaitMain { closed.state.value != SignInUiState.Working }
        assertEquals(SignInUiState.Closed, closed.state.value)

        val cancelled = SignInViewModel(google(GoogleSignInResult.Cancelled), AuthRepository(api.create(), api.session, "Pixel 8"))
        cancelled.signIn(activity)
        awaitMain { cancelled.state.value != SignInUiState.Working }
        assertEquals(SignInUiState.Idle, cancelled.state.value)
        // Across both view models only the refused exchange reached the server. The cancelled
        // picker sent nothing.
        assertEquals(1, api.server.requestCount)
    }
}
