/*
 * Checks, under Robolectric, that ListNudges.show turns a list_nudge push payload into exactly one
 * posted notification. The notification's text joins the list name and the remaining count, and
 * its tap intent carries the list id as a long extra.
 */
package io.github.cydaro.homebase.push

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListNudgesTest {

    /** The server's list_nudge push names the list and what is left, and its tap opens the list. */
    @Test
    fun nudgeOpensTheList() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Granted before posting, because on API levels where notifications need this runtime
        // permission nothing would be posted, and single() would then throw.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        ListNudges.show(app, mapOf("type" to "list_nudge", "list_id" to "12", "list_name" to "Groceries", "place_name" to "Tesco", "count" to "3"))

        val nudge = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Groceries · 3 things left", nudge.extras.getString(Notification.EXTRA_TEXT))
        // The payload's string "12" must arrive as the long 12; getLongExtra gives the -1 default
        // if the extra is missing or stored under another type.
        assertEquals(12L, shadowOf(nudge.contentIntent).savedIntent.getLongExtra("homebase.open_list_id", -1))
    }
}
