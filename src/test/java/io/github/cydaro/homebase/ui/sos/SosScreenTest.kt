/*
 * Exercises the SOS flow with a real SosRepository over TestHost's server and pending-SOS table.
 * The first test raises while the server answers 503, so the alert is queued, and the screen must
 * show the queued title. Once the repository is flushed, the screen must show the sent title. The
 * second test uses a dispatcher that holds back the active-SOS list until the queued alert has
 * been delivered. It checks that the delivered alert's id survives that stale, empty list. shows()
 * redraws the screen from current state until the expected text appears.
 */
package io.github.cydaro.homebase.ui.sos

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.sos.RaiseResult
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.nodes
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import io.github.cydaro.homebase.ui.withLabel
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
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

@RunWith(RobolectricTestRunner::class)
class SosScreenTest {
    private val host = TestHost()
    /**
     * The activity is fully set up so compose content can be attached. close finishes it before
     * closing the host.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @After
    fun close() {
        activity.finish()
        host.close()
    }

    /** An SOS raised offline shows as waiting to send, and as sent once the queued alert goes out. */
    @Test
    fun offlineSosShowsQueuedThenSent() {
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
        val repo = SosRepository(host.api.create(), host.db.pendingSos(), settings, {}) {}
        // FreshFix supplies no location fix, so the alert is raised without one.
        val model = SosViewModel(repo, FreshFix { null }, settings)
        // Replies are used in order: 503 for the raise, then the created alert for the flush.
        host.reply(503, "")
        host.reply(200, """{"id":5,"member_id":3,"started_at":"2025-01-01T08:00:00Z"}""")

        model.raise()
        awaitMain { !model.state.value.sending }
        assertTrue(shows(model, R.string.sos_queued_title))
        // The flush consumes the 200 reply, turning the queued alert into a sent one with id 5.
        runBlocking { repo.flush() }
        assertTrue(shows(model, R.string.sos_sent_title))
    }

    /** A refresh whose list was asked for before the queued alert went out keeps the alert as this phone's. */
    @Test
    fun refreshDuringDeliveryKeepsTheAlert() = runBlocking {
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
        val repo = SosRepository(host.api.create(), host.db.pendingSos(), settings, {}) {}
        // Until set, every route except the active list answers 503. After it is set, they answer
        // the created alert with id 5.
        val online = AtomicBoolean(false)
        // Holds the active-list reply until countDown, so refresh's list is asked for before
        // delivery but arrives after it.
        val delivered = CountDownLatch(1)
        host.api.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // await blocks the mock server's dispatch thread, not the test thread.
                request.path == "/api/sos/active" -> MockResponse().setBody("[]").also { delivered.await() }
                online.get() -> MockResponse().setBody("""{"id":5,"member_id":3,"started_at":"2025-01-01T08:00:00Z"}""")
                else -> MockResponse().setResponseCode(503)
            }
        }

        assertEquals(RaiseResult.Queued, repo.raise(null))
        // Runs on IO because refresh stays suspended on the held reply while this coroutine goes
        // on to flush.
        val refreshing = async(Dispatchers.IO) { repo.refresh() }
        // The first request is the failed raise and the second is refresh's list request. Taking
        // both ensures the list was asked for while still offline.
        repeat(2) { host.api.server.takeRequest() }
        online.set(true)
        repo.flush()
        // Releases the held reply, an empty list.
        delivered.countDown()
        refreshing.await()
        // The id from delivery, 5, remains the active SOS despite the empty list.
        assertEquals(5L, settings.activeSosId.first())
    }

    /**
     * Draws the screen afresh from [model]'s state (a new composition each time: the frame clock
     * is shared across tests), as the view model's work resumes on the main looper, until it shows
     * the text [id]; fails if it never does.
     */
    private fun shows(model: SosViewModel, id: Int): Boolean {
        val text = activity.getString(id)
        awaitMain {
            // Each attempt attaches a new ComposeView that reads the model's state at that moment.
            activity.setContentView(ComposeView(activity).apply { setContent { HomebaseTheme { SosScreen(model.state.value, "A", model::raise) {} } } })
            activity.nodes().withLabel(text) != null
        }
        // Checks once more after the wait, so the result reflects the last screen drawn.
        return activity.nodes().withLabel(text) != null
    }
}
