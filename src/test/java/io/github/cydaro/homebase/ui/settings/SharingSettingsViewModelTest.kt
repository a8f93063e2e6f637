/*
 * Wires SharingSettingsViewModel to a real SharingController and DataStore-backed settings over
 * the mock server. The tracker service is replaced by a lambda that records each command it is
 * given. The test turns sharing on, pauses for an hour and turns it on again. It then checks the
 * routes posted, the start/stop/start commands, the stored pause end and that nothing failed.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.ui.answer
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.routes
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharingSettingsViewModelTest {
    private val host = TestHost()
    /**
     * A thread-safe list, because the service lambda appends to it while the test polls it.
     */
    private val tracker = CopyOnWriteArrayList<String>()

    @After fun close() = host.close()

    /** Share my location: turning it on starts the tracker, a pause keeps its end, and turning on again resumes. */
    @Test
    fun turnOnPauseAndResume() {
        host.api.server.answer(
            "POST /api/location/sharing" to MockResponse().setBody("""{"sharing":true}"""),
            "POST /api/location/pause" to MockResponse(),
            "POST /api/location/resume" to MockResponse(),
        )
        // The settings live in a DataStore file under the host's folder, and the same instance is
        // shared by the controller and the view model.
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
        // Push registration always succeeds, and each tracker command is recorded and reported as
        // accepted.
        val controller = SharingController(host.api.create(), settings, registerPush = { true }, service = { tracker += it; true })
        val vm = SharingSettingsViewModel(controller, settings, FamilyRepository(host.api.create()))

        vm.turnOn()
        awaitMain { vm.enabled.value && tracker.size == 1 }
        // Taken just before the pause, so the stored end minus this is at least one hour.
        val before = System.currentTimeMillis()
        vm.pause(Duration.ofHours(1))
        awaitMain { vm.paused.value && (vm.pausedUntil.value ?: 0) > 0 }
        // 3,600,000 ms is one hour. The extra 60,000 ms allows for time spent before the end was
        // stored.
        assertEquals(true, vm.pausedUntil.value!! - before in 3_600_000L..3_660_000L)
        vm.turnOn()
        // Turning on while paused resumes rather than enabling again. It posts resume and starts
        // the tracker, giving three commands in all.
        awaitMain { !vm.paused.value && tracker.size == 3 }

        assertEquals(listOf("POST /api/location/sharing", "POST /api/location/pause", "POST /api/location/resume"), host.api.server.routes())
        assertEquals(listOf("start", "stop", "start"), tracker)
        assertEquals(false, vm.failed.value)
    }
}
