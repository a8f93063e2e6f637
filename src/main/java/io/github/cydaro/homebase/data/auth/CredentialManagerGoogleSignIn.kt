package io.github.cydaro.homebase.data.auth

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import io.github.cydaro.homebase.BuildConfig
import javax.inject.Inject

/**
 * Google sign-in through Credential Manager: the account picker asks for an ID token meant for
 * the server's web client id.
 */
class CredentialManagerGoogleSignIn @Inject constructor() : GoogleSignInClient {

    override suspend fun getIdToken(activity: Activity): GoogleSignInResult {
        // Every Google account on the phone is offered, not only ones that signed in before.
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(BuildConfig.GOOGLE_WEB_CLIENT_ID)
            .setFilterByAuthorizedAccounts(false)
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        return try {
            val credential = CredentialManager.create(activity).getCredential(activity, request).credential
            if (credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                GoogleSignInResult.Success(GoogleIdTokenCredential.createFrom(credential.data).idToken)
            } else {
                GoogleSignInResult.Failed(IllegalStateException("Not a Google ID token: ${credential.type}"))
            }
        } catch (_: GetCredentialCancellationException) {
            GoogleSignInResult.Cancelled
        } catch (e: GetCredentialException) {
            GoogleSignInResult.Failed(e)
        } catch (e: GoogleIdTokenParsingException) {
            GoogleSignInResult.Failed(e)
        }
    }
}
