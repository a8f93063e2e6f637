/*
 * Checks LiveViewModel.keepLive. Each pass posts to the boost endpoint, and while the sharing
 * settings are enabled and not paused, it also starts this app's service with a BOOST action and a
 * 90-second extra. A preferences DataStore file in the test host's folder holds the settings the
 * view model reads.
 */
package io.github.cydaro.homebase.ui.map

import android.app.Application
import android.content.Intent
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.ui.answer
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveViewModelTest {
    private val host = TestHost()

    @After fun close() = host.close()

    /**
     * While the map is open the server is asked for a boost on every pass, and this phone's own
     * service is boosted for 90 s only while sharing is on and not paused.
     */
    @Test
    fun keepLiveBoostsTheServiceOnlyWhileSharing() = runBlocking {
        // Only the boost call is routed; any other request would get a 404.
        host.api.server.answer("POST /api/location/boost" to MockResponse())
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A real DataStore file, so setEnabled and setPaused are persisted where the view model
        // reads them.
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
        val vm = LiveViewModel(host.api.create(), settings, app)
        suspend fun twoPasses(): List<Intent> {
            val seen = host.api.server.requestCount
            // Passes run every 10 ms in a child coroutine of runBlocking, which is cancelled once
            // the server has counted two more requests.
            val live = launch { vm.keepLive(everyMs = 10) }
            while (host.api.server.requestCount < seen + 2) delay(5)
            live.cancel()
            // Drains every service start recorded since the last drain; nextStartedService returns
            // null when none remain, which ends the sequence.
            return generateSequence { shadowOf(app).nextStartedService }.toList()
        }

        settings.setEnabled(true)
        val boosts = twoPasses()
        assertEquals(listOf("homebase.location.BOOST"), boosts.map { it.action }.distinct())
        assertEquals(90, boosts.first().getIntExtra("seconds", 0))
        settings.setPaused(true)
        // While paused, passes still reach the server, so the loop ends, but no service is
        // started.
        assertEquals(emptyList<Intent>(), twoPasses())
    }
}
