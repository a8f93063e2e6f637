/*
 * Checks that InviteRepository turns refusals from the server, and a server it cannot reach, into
 * the InviteError carried by a failed Result. Each test gets a fresh TestApi whose MockWebServer
 * serves the queued responses in order, one per call. Both fields are lazy, so the API is only
 * built once the TemporaryFolder rule has created its root.
 */
package io.github.cydaro.homebase.data.invite

import io.github.cydaro.homebase.data.net.TestApi
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InviteRepositoryTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Lazy because TemporaryFolder.root throws until the rule has created the folder, which
     * happens after the test instance is constructed.
     */
    private val api by lazy { TestApi(folder.root) }
    private val invites by lazy { InviteRepository(api.create()) }

    /**
     * A successful Result gives a null exception, so the cast throws and the test fails instead of
     * comparing errors.
     */
    private fun errorOf(result: Result<*>): InviteError = (result.exceptionOrNull() as InviteException).error

    /** The server's reason picks the error; a bare 429 reads as too many tries. */
    @Test
    fun refusalsBecomeInviteErrors() = runBlocking {
        // The first queued response answers the accept call, the second and third answer the two
        // preview calls.
        api.server.enqueue(MockResponse().setResponseCode(404).setBody("""{"reason":"invite_invalid","message":"No such code"}"""))
        // The body's reason decides the error even under a 429 status; only the bare 429 below
        // falls back to TooManyTries.
        api.server.enqueue(MockResponse().setResponseCode(429).setBody("""{"reason":"already_in_family"}"""))
        api.server.enqueue(MockResponse().setResponseCode(429))

        assertEquals(InviteError.Invalid, errorOf(invites.accept("abcd-efgh")))
        assertEquals(InviteError.AlreadyInFamily, errorOf(invites.preview("ABCDEFGH")))
        assertEquals(InviteError.TooManyTries, errorOf(invites.preview("ABCDEFGH")))
        // takeRequest returns the first recorded request, the accept call, so its body shows
        // "abcd-efgh" sent as "ABCDEFGH", upper-cased with the hyphen removed.
        assertEquals("""{"code":"ABCDEFGH"}""", api.server.takeRequest().body.readUtf8())
    }

    /** With the server out of reach the error is Network, not a refusal. */
    @Test
    fun unreachableServerIsANetworkError() = runBlocking {
        // With the server shut down the connection fails, so no HTTP status or reason reaches the
        // repository.
        api.server.shutdown()

        assertEquals(InviteError.Network, errorOf(invites.preview("ABCDEFGH")))
    }
}
