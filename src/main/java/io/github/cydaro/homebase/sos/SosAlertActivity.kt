package io.github.cydaro.homebase.sos

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.AndroidEntryPoint
import io.github.cydaro.homebase.InAppIntent
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.places.AreaName
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.map.directionsUrl
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import javax.inject.Inject

/**
 * Full-screen SOS alert, shown over the lock screen.
 */
@AndroidEntryPoint
class SosAlertActivity : Hilt_SosAlertActivity() {

    @Inject lateinit var families: FamilyRepository
    @Inject lateinit var locations: LocationsRepository
    @Inject lateinit var sos: SosRepository
    /** Reverse geocoder that turns the emergency's lat/lng into a place name.
     *  Best-effort. */
    @Inject lateinit var geocode: AreaName

    /** The alert currently on screen; replaced when a newer SOS arrives via
     *  [onNewIntent]. */
    private var shown by mutableStateOf<SosAlert?>(null)
    /** Whether the alert still shows as ringing; cleared when silenced. */
    private var ringing by mutableStateOf(true)

    /**
     * Applies the app's chosen language to this screen.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(AppLanguage.wrap(newBase))

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent that does not parse leaves the current alert on screen.
        val alert = SosAlert.from(intent) ?: return
        // Later reads of intent should see the newest alert, not the one that opened the screen.
        setIntent(intent)
        shown = alert
        ringing = true     // a fresh alert rings again
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the alert appear and wake the device without unlocking.
        setShowWhenLocked(true)
        setTurnScreenOn(true)

        // Without a parsable alert there is nothing to show, so the screen closes at once.
        val initial = SosAlert.from(intent) ?: run { finish(); return }
        shown = initial

        setContent {
            val alert = shown ?: return@setContent
            HomebaseTheme {
                val sosId = alert.sosId

                // Reverse-geocoded place name of this emergency — best-effort.
                var area by remember(sosId) { mutableStateOf<String?>(null) }

                // The instant the sender ends it, stop the alarm and close
                // this screen.
                val endedSet by sos.ended.collectAsState()
                LaunchedEffect(endedSet, sosId) {
                    // Keyed on both the ended set and the id, so this re-checks whenever either
                    // changes, including after onNewIntent swaps the alert.
                    if (sosId in endedSet) close(alert, cancel = false)
                }

                // Refresh the SOS list and close if this SOS is no longer
                // active, then load locations and the place name.
                LaunchedEffect(sosId) {
                    // Only trust the active list after a successful refresh; on failure the list
                    // may be stale, so the screen stays open rather than closing a live alert.
                    if (sos.refresh()) {
                        val stillActive = sos.active.value.any { it.id == alert.sosId }
                        // Not in the active list means the SOS ended or is gone, so its
                        // notification is cancelled too.
                        if (!stillActive) close(alert, cancel = true)
                    }
                    // A failed refresh only costs the distance, which then stays null.
                    runCatching { locations.refresh() }  // real distance if a fix exists
                    val lat = alert.lat
                    val lng = alert.lng
                    if (lat != null && lng != null) {
                        area = runCatching { geocode(lat, lng) }.getOrNull()
                    }
                }

                // Distance from you to the emergency, when we have your own fix.
                val family = families.family.collectAsState().value
                val allLocations = locations.locations.collectAsState()
                // Null when there is no family or no member is marked as me.
                val me = family?.members?.firstOrNull { it.isMe }
                val myLoc = me?.let { allLocations.value[it.id] }
                // Null when either fix is missing; for example, 2500 metres shows as 2.5 km.
                val km = run {
                    val lat = alert.lat
                    val lng = alert.lng
                    if (myLoc == null || lat == null || lng == null) null
                    else Geo.distanceMeters(myLoc.lat, myLoc.lng, lat, lng) / 1000.0
                }

                SosAlertScreen(
                    alert = alert,
                    distanceKm = km,
                    place = area,
                    ringing = ringing,
                    onOpenMap = {
                        quiet(alert)
                        // Open the map.
                        val intent = InAppIntent.to(this@SosAlertActivity)
                            .putExtra("open", "map")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    },
                    onDirections = {
                        quiet(alert)
                        val lat = alert.lat
                        val lng = alert.lng
                        if (lat != null && lng != null) {
                            // Throws if no app can handle the directions link; this screen then
                            // simply stays open.
                            runCatching {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl(lat, lng)))
                                )
                            }
                        }
                    },
                    // Stop the alarm but keep this screen open.
                    onStopAlarm = {
                        ringing = false
                        quiet(alert)
                    },
                )
            }
        }
    }

    /** Stops the alarm and, while the SOS is still active, quiets its
     *  notification. */
    private fun quiet(alert: SosAlert) {
        SosAlarmService.stop(this, alert.sosId)
        // Once the SOS has ended, its notification is left as it is.
        if (!sos.isEnded(alert.sosId)) {
            SosNotifications.quiet(this, alert)
        }
    }

    /** Stops the alarm and closes this screen, also cancelling the SOS
     *  notification when [cancel] is set. */
    private fun close(alert: SosAlert, cancel: Boolean) {
        SosAlarmService.stop(this, alert.sosId)
        if (cancel) {
            runCatching {
                NotificationManagerCompat.from(this).cancel(SosNotifications.id(alert.sosId))
            }
        }
        finish()
    }
}
