/*
 * A stand-in for Google sign-in behind Credential Manager, for runs and tests here: a Robolectric
 * shadow of the platform's android.credentials.CredentialManager, which androidx.credentials hands
 * every request to from API 34 on (its CredentialProviderFrameworkImpl). Where the phone would show
 * the account sheet, it answers a request for a Google ID token at once with a Google ID token
 * credential, in the Bundle form of googleid's GoogleIdTokenCredential, for the account the run
 * names; or with the user's cancel when the run says so. Listed in robolectric.properties `shadows=`.
 *
 * Settings (system properties): homebase.signin.account, the e-mail of the account picked (default
 * ana@example.com); homebase.signin.name, its name (default the e-mail's local part, capitalised);
 * homebase.signin.cancel=true, the sheet is closed without picking.
 *
 * The ID token is an unsigned JWT whose payload names the account ("sub", "email", "name"), the form
 * the replacement server in stubs/server takes; nothing here signs or checks it.
 */
package io.github.cydaro.homebase.stubs.hosts

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {

    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        executor.execute {
            when {
                System.getProperty("homebase.signin.cancel") == "true" ->
                    callback.onError(GetCredentialException(GetCredentialException.TYPE_USER_CANCELED, "The account sheet was closed."))
                request.credentialOptions.none { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL } ->
                    callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "Only Google ID tokens are offered here."))
                else -> {
                    val google = googleIdToken()
                    callback.onResult(GetCredentialResponse(Credential(google.type, google.data)))
                }
            }
        }
    }

    /** The credential for the account the run names. */
    private fun googleIdToken(): GoogleIdTokenCredential {
        val email = System.getProperty("homebase.signin.account", "ana@example.com")
        val name = System.getProperty("homebase.signin.name") ?: email.substringBefore('@').replaceFirstChar { it.uppercase() }
        val claims = buildJsonObject {
            put("sub", email)
            put("email", email)
            put("name", name)
        }
        val base64 = Base64.getUrlEncoder().withoutPadding()
        val token = base64.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            base64.encodeToString(claims.toString().toByteArray()) + "."
        return GoogleIdTokenCredential.Builder().setId(email).setIdToken(token).setDisplayName(name).build()
    }
}
