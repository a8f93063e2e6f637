/*
 * Checks the update path from UpdateRepository's check through ApkDownloader's download and hash
 * check, and how a check that finds nothing is remembered. The advertised sha256 is the hex
 * SHA-256 of a fixed byte string, so only a download of exactly those bytes passes. The repository
 * is built with 63 and the server offers version_code 64, and the check's answer is kept in an
 * in-memory LastCheckStore.
 */
package io.github.cydaro.homebase.data.update

import io.github.cydaro.homebase.data.net.TestApi
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelfUpdateTest {
    @get:Rule val folder = TemporaryFolder()

    private val apk = "not really an apk".toByteArray()
    /**
     * Lower-case hex, two digits per byte, of the bytes the first download serves.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }

    private val store = MemoryLastCheckStore()

    /** A newer release is found, downloaded and verified; a damaged download is refused. */
    @Test
    fun newerReleaseIsDownloadedAndVerified() = runBlocking {
        val api = TestApi(folder.root)
        val url = api.server.url("/homebase.apk")
        // 64 is above the 63 passed to UpdateRepository below, so this release is offered.
        api.server.enqueue(MockResponse().setBody("""{"version_code":64,"url":"$url","sha256":"$sha"}"""))
        api.server.enqueue(MockResponse().setBody(okio.Buffer().write(apk)))
        // Served to the second download; its bytes hash differently from the advertised sha256.
        api.server.enqueue(MockResponse().setBody("damaged"))
        val source = SelfUpdate.source(true, UpdateRepository(api.create(), store, 63))
        val downloader = ApkDownloader(OkHttpClient(), folder.newFolder("updates"))

        // The !! fails the test if the forced check offers no update.
        val update = source.check(force = true)!!
        assertEquals(apk.toList(), downloader.download(update) {}.getOrThrow().readBytes().toList())
        // The same update downloaded again gets "damaged" and is refused with Corrupt instead of
        // returning a file.
        val damaged = downloader.download(update) {}.exceptionOrNull() as UpdateException
        assertEquals(UpdateError.Corrupt, damaged.error)
    }

    /** Once the server publishes nothing, a throttled check stops offering the release it knew. */
    @Test
    fun noReleaseIsRememberedAsNone() = runBlocking {
        val api = TestApi(folder.root)
        api.server.enqueue(MockResponse().setBody("""{"version_code":64,"url":"https://x/a.apk","sha256":"$sha"}"""))
        // 204 is the second forced check's answer: nothing is published.
        api.server.enqueue(MockResponse().setResponseCode(204))
        val repository = UpdateRepository(api.create(), store, 63)

        repository.check(force = true)
        repository.check(force = true)

        // The unforced check makes no request, as the count of 2 shows, and returns null because
        // the remembered answer is "none" rather than version 64.
        assertNull(repository.check(force = false))
        assertEquals(2, api.server.requestCount)
    }
}
