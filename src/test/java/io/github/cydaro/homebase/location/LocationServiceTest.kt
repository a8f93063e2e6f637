package io.github.cydaro.homebase.location

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.location.LocationUploader
import io.github.cydaro.homebase.data.net.TestApi
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
class LocationServiceTest {
    @get:Rule val folder = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val web by lazy { TestApi(folder.root) }
    private val db = Room.inMemoryDatabaseBuilder(app, HomebaseDatabase::class.java).build()

    /** The service as Hilt would fill it, on a database in memory and the API on a MockWebServer. */
    private fun service(): LocationService {
        val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(folder.root, "sharing.preferences_pb") })
        return Robolectric.buildService(LocationService::class.java).get().apply {
            this.settings = settings
            outbox = db.pendingPoints()
            uploader = LocationUploader(web.create(), db.pendingPoints(), settings)
        }
    }

    /** Sharing on: a start shows the ongoing notification; STOP ends the service. */
    @Test
    fun startSharesAndStopEnds() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val service = service()
        service.settings.setEnabled(true)

        service.decideOnStart("homebase.location.START", 0, false, null, null)
        assertTrue(LocationService.running)
        assertEquals(LocationNotifications.ID, shadowOf(service).lastForegroundNotificationId)

        service.decideOnStart("homebase.location.STOP", 0, false, null, null)
        assertFalse(LocationService.running)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /** A recorded fix goes up in a batch with the battery level, and leaves the outbox. */
    @Test
    fun recordedFixIsUploadedWithTheBattery() = runBlocking {
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50),
        )
        web.server.enqueue(MockResponse().setBody("""{"accepted":1,"paused":false}"""))
        val service = service()

        service.record(Location("gps").apply { latitude = 3.1; longitude = 101.6; accuracy = 12f; time = 1_000L })

        val body = web.server.takeRequest().body.readUtf8()
        assertTrue(body, "\"lat\":3.1" in body && "\"battery\":{\"level\":90,\"charging\":false}" in body)
        assertEquals(emptyList<Any>(), db.pendingPoints().oldest(10))
    }
}
