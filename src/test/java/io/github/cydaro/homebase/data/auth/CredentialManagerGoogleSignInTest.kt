package io.github.cydaro.homebase.data.auth

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CredentialManagerGoogleSignInTest {
    /**
     * System properties outlive the test in the same JVM, so this clears the flag before the next
     * test runs.
     */
    @After fun reopen() {
        System.clearProperty("homebase.signin.cancel")
    }

    /** Closing the account sheet is a cancel, which the sign-in screen shows no error for. */
    @Test
    fun closingTheSheetIsACancel() = runBlocking {
        System.setProperty("homebase.signin.cancel", "true")
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        assertEquals(GoogleSignInResult.Cancelled, CredentialManagerGoogleSignIn().getIdToken(activity))
    }
}
