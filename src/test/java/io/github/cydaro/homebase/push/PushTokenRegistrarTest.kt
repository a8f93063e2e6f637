/*
 * Checks that PushTokenRegistrar, on a 409 from the server, runs its rotate hook and registers
 * again. The second request must carry the new token together with the version code and language
 * the registrar was built with.
 */
package io.github.cydaro.homebase.push

import io.github.cydaro.homebase.data.net.TestApi
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrarTest {
    @get:Rule val folder = TemporaryFolder()

    /** A 409 rotates the FCM token and registers once more with the new one. */
    @Test
    fun conflictRotatesTheTokenAndRetries() = runBlocking {
        val api = TestApi(folder.root)
        var token = "old"
        // The token lambda reads the mutable var, so the second lambda setting it to "new" is what
        // the retry sends; 63 and "ms" reappear as they are in the expected JSON.
        val registrar = PushTokenRegistrar(api.create(), { token }, 63, { token = "new" }, { "ms" })
        api.server.enqueue(MockResponse().setResponseCode(409))
        api.server.enqueue(MockResponse().setResponseCode(204))

        assertTrue(registrar.register())
        // Discards the first, refused request so that the next take is the retry.
        api.server.takeRequest()
        assertEquals("""{"fcm_token":"new","version_code":63,"language":"ms"}""", api.server.takeRequest().body.readUtf8())
    }
}
