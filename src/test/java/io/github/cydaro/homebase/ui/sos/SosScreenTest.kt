package io.github.cydaro.homebase.ui.sos

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SosScreenTest {
    @get:Rule val folder = TemporaryFolder()

    /** An SOS raised offline shows as waiting to send, and as sent once the queued alert goes out. */
    @Test
    fun offlineSosShowsQueuedThenSent() {
        val api = TestApi(folder.root)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(folder.root, "sharing.preferences_pb") })
        val outbox = Room.inMemoryDatabaseBuilder(activity, HomebaseDatabase::class.java).build().pendingSos()
        val repo = SosRepository(api.create(), outbox, settings) {}
        val model = SosViewModel(repo, FreshFix { null }, settings)
        activity.setContent {
            HomebaseTheme { SosScreen(model.state.collectAsState().value, "A", model::raise) {} }
        }
        api.server.enqueue(MockResponse().setResponseCode(503))
        api.server.enqueue(MockResponse().setBody("""{"id":5,"member_id":3,"started_at":"2025-01-01T08:00:00Z"}"""))

        model.raise()
        shows(activity, R.string.sos_queued_title)
        runBlocking { repo.flush() }
        shows(activity, R.string.sos_sent_title)
    }

    /** Waits until the screen shows the text [id]. */
    private fun shows(activity: ComponentActivity, id: Int) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val nodes = composeRoot(activity.window.decorView).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            if (nodes.any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == activity.getString(id) }) return
            Thread.sleep(10)
        }
        fail("not shown: ${activity.getString(id)}")
    }

    private fun composeRoot(view: View): ViewRootForTest = view as? ViewRootForTest
        ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { i ->
            view.getChildAt(i).let { it as? ViewRootForTest ?: (it as? ViewGroup)?.let(::composeRoot) }
        }
}
