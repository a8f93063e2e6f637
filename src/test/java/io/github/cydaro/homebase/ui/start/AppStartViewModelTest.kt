/*
 * Builds AppStartViewModel from real repositories over TestApi with queued replies, after saving a
 * session token so start takes the signed-in path. With a kept session, start pings the server,
 * fetches /api/me and then registers the device, in that order. The tests check these outcomes:
 * Ready with the family loaded; Ready marked offline when a second start meets a 503; SignedOut on
 * a 401; and NoFamily with a pending removal notice that clears once acknowledged.
 */
package io.github.cydaro.homebase.ui.start

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.RemovalNotices
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.offline.FileOfflineCache
import io.github.cydaro.homebase.data.ping.PingRepository
import io.github.cydaro.homebase.di.NetworkModule
import io.github.cydaro.homebase.push.PushTokenRegistrar
import io.github.cydaro.homebase.ui.awaitMain
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val api by lazy { TestApi(folder.root) }
    private val families by lazy { FamilyRepository(api.create()) }
    /**
     * Removal notices are kept in a DataStore file under the test's temporary folder.
     */
    private val notices by lazy { RemovalNotices(PreferenceDataStoreFactory.create { File(folder.root, "notices.preferences_pb") }) }
    private val ping = """{"app":"homebase","api_version":1,"server_time":"2026-12-16T08:00:00Z"}"""
    private val user = """{"id":1,"name":"Aina","email":"aina@example.com"}"""

    /**
     * Each call builds a new view model. The families repository and the folder holding the file
     * cache are shared by every start in a test. The push registrar's token provider always
     * returns "fcm".
     */
    private fun start() = AppStartViewModel(
        PingRepository(api.create()),
        api.session,
        AuthRepository(api.create(), api.session, "Pixel 8", FileOfflineCache(File(folder.root, "offline"), NetworkModule.provideJson())),
        PushTokenRegistrar(api.create(), { "fcm" }, 63),
        families,
        notices,
    )

    /** A kept session reaches the shell with its family, registers for push, and stays in the shell offline when the server is down. */
    @Test
    fun sessionReachesTheShellAndKeepsItOffline() {
        runBlocking { api.session.save("t1") }
        api.server.enqueue(MockResponse().setBody(ping))
        api.server.enqueue(MockResponse().setBody("""{"user":$user,"family":{"id":7,"name":"Tan","timezone":"Asia/Kuala_Lumpur","my_member_id":3}}"""))
        // The 204 answers the device registration, the third request.
        api.server.enqueue(MockResponse().setResponseCode(204))

        val online = start()
        awaitMain { online.state.value is AppStartState.Ready }
        assertEquals("Tan", families.family.value?.name)
        // takeRequest waits up to five seconds per request, and !! fails the test if one never
        // came.
        assertEquals(listOf("/api/ping", "/api/me", "/api/devices"), List(3) { api.server.takeRequest(5, TimeUnit.SECONDS)!!.path })

        // A single 503 is queued for the second start.
        api.server.enqueue(MockResponse().setResponseCode(503))
        val offline = start()
        awaitMain { offline.state.value != AppStartState.Loading }
        // The cast fails the test if the state is anything but Ready.
        assertEquals(true, (offline.state.value as AppStartState.Ready).offline)
    }

    /** A rejected token signs out rather than taking the offline path. */
    @Test
    fun rejectedTokenSignsOut() {
        runBlocking { api.session.save("t1") }
        api.server.enqueue(MockResponse().setBody(ping))
        // The ping succeeds and /api/me answers 401.
        api.server.enqueue(MockResponse().setResponseCode(401))

        val vm = start()
        awaitMain { vm.state.value != AppStartState.Loading }
        // A 401 leads to SignedOut, not the offline Ready seen with a 503.
        assertEquals(AppStartState.SignedOut, vm.state.value)
    }

    /** A removal in api/me leaves the user without a family and with a notice naming it, until it is acknowledged. */
    @Test
    fun removalIsNoticedUntilAcknowledged() {
        runBlocking { api.session.save("t1") }
        api.server.enqueue(MockResponse().setBody(ping))
        // /api/me reports a removal from a family and carries no family.
        api.server.enqueue(MockResponse().setBody("""{"user":$user,"removed_from":{"member_id":3,"family_name":"Tan"}}"""))
        api.server.enqueue(MockResponse().setResponseCode(204))

        val vm = start()
        awaitMain { vm.state.value is AppStartState.NoFamily }
        // The pending notice keeps the removed family's name.
        assertEquals("Tan", runBlocking { notices.pending.first() }?.familyName)
        vm.acknowledgeRemoval()
        // The DataStore is read afresh on every poll until the acknowledgement has cleared the
        // notice.
        awaitMain { runBlocking { notices.pending.first() } == null }
    }
}
