package io.github.cydaro.homebase.push

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.auth.Session
import io.github.cydaro.homebase.data.family.FamilyEvents
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.places.ActivityRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.data.update.SelfUpdate
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.location.LocationPermissions
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.location.SharingRestart
import io.github.cydaro.homebase.location.geofence.GeofenceSync
import io.github.cydaro.homebase.sos.SosAlert
import io.github.cydaro.homebase.sos.SosNotifications
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Receives Homebase pushes: refreshes local state and posts notifications
 * according to the message's `type`.
 */
@AndroidEntryPoint
class HomebaseMessagingService : Hilt_HomebaseMessagingService() {
    @Inject lateinit var registrar: PushTokenRegistrar
    @Inject lateinit var places: PlacesRepository
    @Inject lateinit var activity: ActivityRepository
    @Inject lateinit var sos: SosRepository
    @Inject lateinit var sharingController: SharingController
    @Inject lateinit var sharingSettings: SharingSettings
    @Inject lateinit var geofences: GeofenceSync
    @Inject lateinit var familyEvents: FamilyEvents
    @Inject lateinit var session: Session
    @Inject lateinit var lists: ListRepository

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The work runs on the IO
     * dispatcher, off the calling thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Notifications authored here use the app's chosen language, so wrap the
    // service's context in it.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrap(newBase))
    }

    override fun onNewToken(token: String) {
        // Signed out, the new token is not registered here.
        if (session.peek() != null) scope.launch { registrar.register() }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val kind = data["type"]
        // Drop pushes the gate doesn't allow for the current sign-in state.
        if (!PushGate.allows(kind, signedIn = session.peek() != null)) return
        // Types not listed below are ignored.
        when (kind) {
            "wake" -> finishWithin {
                // Resume sharing if its pause is due to end, then start the
                // location service when the settings and background
                // permission allow it.
                runCatching { sharingController.resumeIfDue(System.currentTimeMillis()) }
                val expected = sharingSettings.enabled.first()
                val paused = sharingSettings.paused.first()
                val backgroundGranted = LocationPermissions.backgroundGranted(this)
                if (SharingRestart.shouldStart(expected, paused, backgroundGranted)) {
                    runCatching { LocationService.send(this, "homebase.location.START") }
                }
            }
            // Pull the lists before posting the task notification.
            "task_done" -> {
                // finishWithin blocks, so the refresh has completed or timed out before the
                // notification below is posted. A failed refresh still posts it.
                finishWithin {
                    runCatching { lists.refresh() }
                }
                TaskNotifications.onTaskDone(this, data)
            }
            "places_changed" -> finishWithin {
                places.refresh()
                // Geofences are synced only after the places refresh returns. A failed sync is
                // swallowed.
                runCatching { geofences.sync() }
            }
            "sos" -> {
                // Ring first, then refresh the SOS state in the background.
                val alert = SosAlert.from(data)
                if (alert != null) {
                    SosNotifications.ring(this, alert)
                    activity.changed()
                    // Not awaited. The ring and activity update have already happened, and
                    // onDestroy cancels this refresh if it is still running.
                    scope.launch { runCatching { sos.refresh() } }
                }
            }
            "checkin" -> {
                activity.changed()
                show(
                    getString(
                        R.string.push_checked_in,
                        data["member_name"].orEmpty(), data["label"].orEmpty(),
                    ),
                    kind = "checkins",
                )
            }
            "place_event" -> {
                activity.changed()
                // Any kind other than "leave", including a missing one, is treated as an arrival.
                val title = if (data["kind"] == "leave") {
                    getString(R.string.push_left, data["member_name"].orEmpty(), data["place_name"].orEmpty())
                } else {
                    getString(R.string.push_arrived, data["member_name"].orEmpty(), data["place_name"].orEmpty())
                }
                // The channel is picked from the event's kind.
                show(title, kind = NotificationChannels.forPlaceEvent(data["kind"]))
            }
            "sos_ended" -> {
                val id = data["sos_id"]?.toLongOrNull()
                activity.changed()
                // Ask the server whether the SOS was ended on another device
                // before posting, then refresh the SOS state.
                finishWithin {
                    // Falls back to false when sos_id is missing or non-numeric, or when the
                    // server call fails.
                    val elsewhere = id?.let { runCatching { sos.endedElsewhere(it) }.getOrDefault(false) } ?: false
                    // With no usable id nothing is posted, but the SOS state is still refreshed
                    // below.
                    if (id != null) {
                        SosNotifications.ended(this, id, data["member_name"].orEmpty(), data["reason"].orEmpty(), elsewhere)
                    }
                    runCatching { sos.refresh() }
                }
            }
            "low_battery" -> {
                activity.changed()
                show(
                    getString(R.string.push_low_battery, data["member_name"].orEmpty(), data["level"].orEmpty()),
                    kind = "battery_v2",
                )
            }
            "operator_alert", "backup_space_low", "backup_stale" ->
                show(data["title"].orEmpty(), data["body"].orEmpty(), kind = "updates")
            // A member joined: tell the family screens to refresh, then post
            // the line.
            "member_joined" -> {
                familyEvents.changed()
                show(data["title"].orEmpty(), data["body"].orEmpty(), kind = "family_v2")
            }
            "reminder" -> ReminderNotifications.onPush(this, data)
            "money_visit" -> MoneyVisits.show(this, data)
            "event_arrival" -> EventArrivals.show(this, data)
            "list_nudge" -> ListNudges.show(this, data)
            // Chat pushes post nothing here.
            "chat_message" -> Unit
            // Ask the location service for a burst of updates, 300 seconds
            // unless the push says otherwise.
            "live_request" -> {
                runCatching {
                    LocationService.send(this, "homebase.location.BOOST") {
                        // A missing or non-numeric value falls back to 300.
                        putExtra("seconds", data["seconds"]?.toIntOrNull() ?: 300)
                    }
                }
            }
            // Only announce the offered build when SelfUpdate says it's news
            // for this one.
            "update_available" -> {
                // A missing or non-numeric version_code becomes 0.
                val offered = data["version_code"]?.toIntOrNull() ?: 0
                if (SelfUpdate.announces(fromServer = true, offered, 63)) {
                    show(
                        data["title"].orEmpty(),
                        data["body"].orEmpty(),
                        kind = "updates",
                        // Tapping the card opens the update screen.
                        deepLink = "update",
                    )
                }
            }
        }
    }

    // `kind` is the notification channel; `deepLink` is handed to
    // NotificationTap to build the tap intent.
    private fun show(title: String, body: String = "", kind: String, deepLink: String? = null) {
        // Without the notification permission the push is dropped without any trace.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) return
        // The title hash is the notification id, so a second push with the same title replaces the
        // first. Different titles can collide and overwrite each other too.
        val id = title.hashCode()
        val tap = NotificationTap.intent(this, deepLink, id)
        val notification = NotificationCompat.Builder(this, kind)
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(this).notify(id, notification)
    }

    // Runs the work on the calling thread, giving up after 15 seconds.
    private fun finishWithin(block: suspend () -> Unit) {
        // Blocks the thread that called onMessageReceived, so the work finishes before the message
        // handler returns. After 15 000 ms the block is cancelled and the timeout is silently
        // ignored.
        runBlocking {
            withTimeoutOrNull(15_000) { block() }
        }
    }

    override fun onDestroy() {
        // Cancels any refresh still pending from the SOS branch.
        scope.cancel()
        super.onDestroy()
    }
}
