/*
 * Checks AuthRepository against TestApi's mock server: signing in stores the returned token so
 * later calls send it as a bearer, and a 401 empties the session. Each test queues responses in
 * the order the repository makes its calls, then reads the recorded requests back in that same
 * order.
 */
package io.github.cydaro.homebase.data.auth

import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.net.TestApi
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * One user body, reused in the sign-in reply and in the me() reply.
     */
    private val user = """{"id":1,"name":"Aina","email":"aina@example.com"}"""

    /** Signing in keeps the server's token, and the next API call carries it as the bearer. */
    @Test
    fun signInKeepsTheTokenForLaterCalls() = runBlocking {
        val api = TestApi(folder.root)
        val auth = AuthRepository(api.create(), api.session, "Pixel 8")
        api.server.enqueue(MockResponse().setBody("""{"token":"t1","user":$user}"""))
        // The second queued reply answers me(); the mock server hands replies out first in, first
        // out.
        api.server.enqueue(MockResponse().setBody("""{"user":$user}"""))

        assertEquals("Aina", auth.signIn("google-id").getOrThrow().user.name)
        auth.me().getOrThrow()

        // The first recorded request is the sign-in body, carrying the device name given to the
        // constructor.
        assertEquals("""{"id_token":"google-id","device_name":"Pixel 8"}""", api.server.takeRequest().body.readUtf8())
        assertEquals("Bearer t1", api.server.takeRequest().getHeader("Authorization"))
    }

    /** A 401 from the API signs this device out, and the caller sees the status. */
    @Test
    fun unauthorisedClearsTheSession() = runBlocking {
        val api = TestApi(folder.root)
        val auth = AuthRepository(api.create(), api.session, "Pixel 8")
        // A stored token is seeded first, so its removal can be seen.
        api.session.save("old")
        api.server.enqueue(MockResponse().setResponseCode(401).setBody("""{"reason":"unauthenticated"}"""))

        assertEquals(401, (auth.me().exceptionOrNull() as ApiException).status)
        // Null here shows the 401 cleared the session, not merely that the call failed.
        assertNull(api.session.peek())
    }
}
