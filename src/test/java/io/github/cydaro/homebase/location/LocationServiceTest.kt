/*
 * Exercises LocationService with Robolectric, filling by hand the fields these jobs use: sharing
 * settings in a DataStore, the Room outbox and a LocationUploader aimed at the TestHost server.
 * The tests cover starting and stopping through decideOnStart, recording a fix that is uploaded
 * with the battery level, and the motion tracker's answer to a stop. The service instance is built
 * but not created, so only the paths these calls reach are used.
 */
package io.github.cydaro.homebase.location

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.location.LocationUploader
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {
    private val host = TestHost()
    private val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })

    /** The service with the fields Hilt fills that these jobs reach. */
    private val service = Robolectric.buildService(LocationService::class.java).get().also {
        it.settings = settings
        it.outbox = host.db.pendingPoints()
        it.uploader = LocationUploader(host.api.create(), host.db.pendingPoints(), settings)
    }

    @After fun close() = host.close()

    /** Sharing on: a start shows the ongoing notification; STOP ends the service. */
    @Test
    fun startSharesAndStopEnds() = runBlocking {
        // Fine location is granted and sharing is turned on before the start, which the START case
        // here depends on.
        shadowOf(service.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        settings.setEnabled(true)

        service.decideOnStart("homebase.location.START", 0, false, null, null)
        // running is read from the companion object, so it reflects the service's state as a whole
        // rather than this one instance.
        assertTrue(LocationService.running)
        // The foreground notification posted at start uses LocationNotifications.ID.
        assertEquals(LocationNotifications.ID, shadowOf(service).lastForegroundNotificationId)

        service.decideOnStart("homebase.location.STOP", 0, false, null, null)
        assertFalse(LocationService.running)
        // The STOP case ends both the running flag and the service itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /** A recorded fix goes up in a batch with the battery level, and leaves the outbox. */
    @Test
    fun recordedFixIsUploadedWithTheBattery() = runBlocking {
        // Sent sticky so the service can read it later; level 45 of scale 50 is 90 percent, the
        // level the upload body must carry.
        service.application.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50),
        )
        // Answers the single batch upload that record triggers.
        host.reply(200, """{"accepted":1,"paused":false}""")

        service.record(Location("gps").apply { latitude = 3.1; longitude = 101.6; accuracy = 12f; time = 1_000L })

        // takeRequest blocks until the upload arrives, so the assertions below run only after it
        // has been sent.
        val body = host.api.server.takeRequest().body.readUtf8()
        assertTrue(body, "\"lat\":3.1" in body && "\"battery\":{\"level\":90,\"charging\":false}" in body)
        // After the 200 the recorded fix is no longer in the outbox.
        assertEquals(emptyList<Any>(), host.db.pendingPoints().oldest(10))
    }

    /** A GPS stop after recognition already read still is no news, so the cadence is not redone. */
    @Test
    fun stopAfterAStillReadIsNoNews() {
        service.motion.onTransition(still = true)
        // A GPS stop reported after recognition already said still returns false, so no cadence
        // change follows.
        assertFalse(service.motion.onStoppedWhileWatched())
    }
}
