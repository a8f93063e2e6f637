package io.github.cydaro.homebase.data.auth

import io.github.cydaro.homebase.data.net.toApiException
import io.github.cydaro.homebase.data.offline.OfflineCache
import java.util.concurrent.CancellationException
import javax.inject.Inject
import retrofit2.HttpException

/** Exchanges a Google ID token for a HomeBase session. */
class AuthRepository @Inject constructor(
    private val api: AuthApi,
    private val session: Session,
    private val deviceName: String,
    // Persists the last `/auth/me` response.
    private val offline: OfflineCache = OfflineCache.None,
) {
    /**
     * Sign in with a Google ID token.
     *
     * Returns the remote outcome as a [Result] so the UI can show the right
     * message.
     */
    suspend fun signIn(idToken: String): Result<Me> = call {
        val response = api.google(GoogleSignInRequest(idToken, deviceName))
        // Saved only after the exchange succeeds; a failed call leaves the session untouched.
        session.save(response.token)
        Me(response.user, response.family)
    }

    /**
     * Re-check with the server and cache the answer on disk.
     */
    suspend fun me(): Result<Me> = call {
        // Accept the response into the cache only if the token that produced
        // it is still the live one when it lands.
        val forToken = session.peek()
        val response = api.me()
        // A sign-out or new sign-in during the request changes the token, so a stale answer is not
        // cached; with no token nothing is cached.
        if (forToken != null && session.peek() == forToken) {
            offline.put("me", MeResponse.serializer(), response)
        }
        Me(response.user, response.family, removedFrom = response.removedFrom)
    }

    /**
     * The last `/auth/me` result this device saw, no matter how old.
     *
     * Returns null when nothing is cached or when the cached answer is the
     * no-family one.
     */
    fun cachedMe(): Me? {
        val response = offline.get("me", MeResponse.serializer()) ?: return null
        // A cached family of null is never resurfaced.
        val family = response.family ?: return null
        // removedFrom is not passed here, unlike in me().
        return Me(response.user, family)
    }

    /**
     * Drop the cached `/auth/me`.
     */
    fun forgetOffline() = offline.clear()

    /**
     * End this device's session.
     *
     * Tells the server first, then always forgets the token locally. A failed
     * network call must never leave the user stuck signed in.
     */
    suspend fun signOut() {
        // Any logout failure is swallowed so the local clear below still runs.
        runCatching { api.logout() }
        session.clear()
    }

    /**
     * Delete the caller's own account, then forget this device's session.
     *
     * The session is cleared locally only after a successful response; unlike
     * sign-out, a failure is not swallowed.
     */
    suspend fun deleteAccount(): Result<Unit> = call {
        val response = api.deleteAccount()
        // A non-2xx reply becomes an HttpException, so call maps it and the session stays.
        if (!response.isSuccessful) throw HttpException(response)
        session.clear()
    }

    private suspend fun <T> call(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: HttpException) {
        Result.failure(e.toApiException())
    } catch (e: CancellationException) {
        // Must stay ahead of the generic Exception catch, or coroutine cancellation would be
        // turned into an ordinary failure and the caller would keep running.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
