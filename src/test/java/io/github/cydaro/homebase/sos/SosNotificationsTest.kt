/*
 * Checks the two SOS notification paths. ring starts SosAlarmService, whose foreground
 * notification names the member and carries the alert in its full-screen intent. ended posts a
 * notification under the alert's id, with a title chosen by how the SOS ended and whether it was
 * this member's own.
 */
package io.github.cydaro.homebase.sos

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SosNotificationsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The server's sos push rings the alarm service, whose notification opens that alert full-screen. */
    @Test
    fun sosPushRingsWithTheAlertFullScreen() {
        // Parses the push map; the empty lng still yields an alert here, so the non-null assertion
        // passes.
        val alert = SosAlert.from(
            mapOf("type" to "sos", "sos_id" to "9", "member_id" to "3", "member_name" to "Aisha Tan", "lat" to "3.1", "lng" to "", "started_at" to "2025-01-01T08:00:00Z"),
        )!!
        // A silent sound, so creating the service plays nothing; the field is shared static state,
        // which is why it is put back at the end.
        SosAlarmService.sound = { object : AlarmSound { override fun start() {}; override fun stop() {} } }

        SosNotifications.ring(app, alert)
        val started = shadowOf(app).nextStartedService
        // The service is built from the intent that ring started and is sent one start command,
        // after which its foreground notification can be read.
        val service = Robolectric.buildService(SosAlarmService::class.java, started).create().startCommand(0, 1).get()

        val ringing = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.sos_push_title, "Aisha Tan"), ringing.extras.getString(Notification.EXTRA_TITLE))
        // The alert read back from the full-screen intent's extras must equal the one parsed from
        // the push.
        assertEquals(alert, SosAlert.from(shadowOf(ringing.fullScreenIntent).savedIntent))
        SosAlarmService.sound = SosAlarmService.DEFAULT_SOUND
    }

    /** An ended SOS says how it ended; this member's own, ended elsewhere, reads as resolved. */
    @Test
    fun endedSaysHowItEnded() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))

        SosNotifications.ended(app, 9, "Aisha", "safe", false)
        SosNotifications.ended(app, 10, "Aisha", "mistake", true)

        // Each ended notification is looked up by SosNotifications.id of its sos id, so alerts 9
        // and 10 are read separately.
        fun title(sosId: Long) = manager.getNotification(SosNotifications.id(sosId)).extras.getString(Notification.EXTRA_TITLE)
        assertEquals(app.getString(R.string.sos_push_safe, "Aisha"), title(9))
        assertEquals(app.getString(R.string.sos_push_resolved_mine), title(10))
    }
}
