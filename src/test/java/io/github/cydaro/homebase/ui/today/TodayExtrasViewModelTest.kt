/*
 * Tests the Today screen's extra actions against a mock server that records every request but a
 * GET, answers a check-in post with an id and answers every other path with an empty JSON array.
 * The first test builds the view model in init from repositories over the test host's API and
 * database, with a fixed fix and an area namer that always answers "Taman Tun", so the posted
 * check-in can be checked for that label and latitude. The SOS test instead runs the full app: it
 * signs a family in, joins a second member who raises an SOS, delivers the push so this phone
 * rings, then resolves it from Today and checks the server, the alarm service and the
 * notifications.
 */
package io.github.cydaro.homebase.ui.today

import android.Manifest
import android.app.NotificationManager
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.joinedBy
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.places.ActivityRepository
import io.github.cydaro.homebase.data.places.CheckInRepository
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.data.sos.RaiseSosRequest
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.sos.SosAlarmService
import io.github.cydaro.homebase.sos.SosNotifications
import io.github.cydaro.homebase.stubs.hosts.PushDelivery
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.start.AppStartState
import io.github.cydaro.homebase.ui.start.AppStartViewModel
import java.io.File
import java.time.Instant
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TodayExtrasViewModelTest {
    /**
     * Holds the mock server, folder and database the repositories below use; closed after each
     * test.
     */
    private val host = TestHost()

    /** What the app sent that changes something: every request but a GET. */
    private val sent = LinkedBlockingQueue<RecordedRequest>()
    /**
     * Assigned in init only after the recording dispatcher is installed, so any request made while
     * it is built is already answered and recorded.
     */
    private val vm: TodayExtrasViewModel

    init {
        // Requests are queued before they are answered, so a test polls them in the order they
        // arrived.
        host.api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method != "GET") sent += request
                // The query string is dropped before matching, so a path with parameters still
                // finds its answer.
                return MockResponse().setBody(
                    when (request.path!!.substringBefore('?')) {
                        "/api/checkins" -> """{"id":1}"""
                        else -> "[]"
                    },
                )
            }
        }
        // The sharing settings file sits in the host's folder, which a new TestHost makes for each
        // test.
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
        // The fix supplier always returns the same point and the area namer ignores both its
        // arguments, so a check-in's label and coordinates are known in advance; the SOS
        // repository gets callbacks that do nothing.
        vm = TodayExtrasViewModel(
            ActivityRepository(host.api.create()),
            PlacesRepository(host.api.create(), host.db.places()),
            CheckInRepository(host.api.create(), host.db.places()) { _, _ -> "Taman Tun" },
            { Fix(3.1416, 101.6869, 12f) },
            SosRepository(host.api.create(), host.db.pendingSos(), settings, {}) {},
        )
    }

    @After fun close() = host.close()

    /** Check-in takes a fresh fix, names the area and posts it; the button then shows where. */
    @Test
    fun checkInPostsTheNamedFix() {
        vm.checkIn()
        // The check-in runs off the calling thread, so the main looper is turned until its status
        // reaches Done.
        awaitMain { vm.checkIn.value is CheckInStatus.Done }

        assertEquals(CheckInStatus.Done("Taman Tun"), vm.checkIn.value)
        // poll takes the oldest recorded change request, which here is expected to be the check-in
        // post.
        val body = sent.poll().body.readUtf8()
        assertTrue(body, body.contains("\"label\":\"Taman Tun\"") && body.contains("\"lat\":3.1416"))
    }

    /**
     * Another member's SOS rings this phone; resolving it from Today ends it on the server as
     * resolved, stops this phone's alarm and takes its notification away.
     */
    @Test
    fun resolvingAnotherMembersSosStopsItsAlarmHere() {
        // This test uses the shared stub server and the real activity, not the host's mock server
        // or the view model built in init.
        val server = HomebaseServer.shared()
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val models = ViewModelProvider(main)
        val start = models[AppStartViewModel::class.java]
        main.signInWithFamily("mum@sos.example", "Sos")
        // Waits for the start screen to be Ready and for the server to hold a device, so the SOS
        // push has a phone to reach.
        awaitMain { start.state.value is AppStartState.Ready && synchronized(server.store) { server.store.devices.isNotEmpty() } }
        // Adds a second, adult member whose own client raises the SOS below.
        val dad = main.joinedBy(host.folder, "dad@sos.example", MemberRole.Adult)
        System.clearProperty("homebase.signin.account")
        // A random request id and the current time make each raised SOS distinct; the server's id
        // is kept to resolve it later.
        val sosId = runBlocking {
            dad.sos.raise(RaiseSosRequest(UUID.randomUUID().toString(), Instant.now().toString(), 3.1, 101.6, 10f)).id
        }
        // Hands the server's queued pushes to this phone, which asks to start its alarm service.
        PushDelivery.deliver(server.push)
        // Robolectric records a started service without running it, so the recorded intent is used
        // to create the service and deliver one start command.
        val ringing = Robolectric.buildService(SosAlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // Taken from the same activity's provider, so it acts as the signed-in member.
        val today = models[TodayExtrasViewModel::class.java]
        today.resolveSos(sosId)
        // The server records an ended SOS as an activity entry keyed by its id; the store is read
        // under its lock because other threads write it.
        awaitMain { synchronized(server.store) { server.store.activity.any { it["key"] == "sos-ended-$sosId" && it["label"] == "resolved" } } }
        awaitMain { shadowOf(app).nextStoppedService?.component?.className == SosAlarmService::class.java.name }
        // Android ends a service once it is stopped.
        ringing.destroy()

        // Both the ringing notification and this SOS's own notification must be gone.
        assertEquals(listOf(null, null), listOf(SosAlarmService.RING_NOTIFICATION_ID, SosNotifications.id(sosId)).map(notifications::getNotification))
    }
}
