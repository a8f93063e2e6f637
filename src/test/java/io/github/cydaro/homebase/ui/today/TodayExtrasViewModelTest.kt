package io.github.cydaro.homebase.ui.today

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.places.ActivityRepository
import io.github.cydaro.homebase.data.places.CheckInRepository
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.ui.awaitMain
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TodayExtrasViewModelTest {
    private val host = TestHost()

    /** What the app sent that changes something: every request but a GET. */
    private val sent = LinkedBlockingQueue<RecordedRequest>()
    private val vm: TodayExtrasViewModel

    init {
        host.api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method != "GET") sent += request
                return MockResponse().setBody(
                    when (request.path!!.substringBefore('?')) {
                        "/api/sos/active" -> """[{"id":21,"member_id":4,"started_at":"2026-12-16T08:00:00Z"}]"""
                        "/api/checkins" -> """{"id":1}"""
                        else -> "[]"
                    },
                )
            }
        }
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
        vm = TodayExtrasViewModel(
            ActivityRepository(host.api.create()),
            PlacesRepository(host.api.create(), host.db.places()),
            CheckInRepository(host.api.create(), host.db.places()) { _, _ -> "Taman Tun" },
            { Fix(3.1416, 101.6869, 12f) },
            SosRepository(host.api.create(), host.db.pendingSos(), settings) {},
        )
    }

    @After fun close() = host.close()

    /** Check-in takes a fresh fix, names the area and posts it; the button then shows where. */
    @Test
    fun checkInPostsTheNamedFix() {
        vm.checkIn()
        awaitMain { vm.checkIn.value is CheckInStatus.Done }

        assertEquals(CheckInStatus.Done("Taman Tun"), vm.checkIn.value)
        val body = sent.poll().body.readUtf8()
        assertTrue(body, body.contains("\"label\":\"Taman Tun\"") && body.contains("\"lat\":3.1416"))
    }

    /** An active SOS from the hub is listed, and resolving it ends it as resolved. */
    @Test
    fun activeSosIsResolved() {
        vm.refresh()
        awaitMain { vm.soses.value.isNotEmpty() }

        vm.resolveSos(vm.soses.value.single().id)
        awaitMain { sent.isNotEmpty() }
        val request = sent.poll()
        assertEquals("/api/sos/21/end", request.path)
        assertEquals("""{"reason":"resolved"}""", request.body.readUtf8())
    }
}
