/*
 * Handles geofence broadcasts by turning each triggering request id into a place id with an enter
 * or exit flag, then recording those events through the uploader on an IO coroutine. A
 * not-available error takes a different path and clears the stored geofence ids instead. Both
 * async paths call goAsync and finish the result in a finally block, so the broadcast stays open
 * until the IO work ends. The companion functions hold the decisions, with no Android calls of
 * their own.
 */
package io.github.cydaro.homebase.location.geofence

import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import dagger.hilt.android.AndroidEntryPoint
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.places.PlaceEventUploader
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Fires on Place enter/exit. Pure mapping in [events]; uploads only when sharing is on. */
@AndroidEntryPoint
class GeofenceReceiver : Hilt_GeofenceReceiver() {

    @Inject
    lateinit var settings: SharingSettings

    @Inject
    lateinit var uploader: PlaceEventUploader

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects the fields here, so it has to run before they are read.
        super.onReceive(context, intent)
        // fromIntent gives null when the intent carries no geofencing data, and the receiver then
        // does nothing.
        val geofencing = GeofencingEvent.fromIntent(intent) ?: return
        if (lostAll(geofencing.hasError(), geofencing.errorCode)) {
            // Geofences were dropped — forget the stored registrations.
            val pending = goAsync()
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // A failed write is swallowed, which leaves the old ids stored.
                    runCatching { settings.setGeofenceIds(emptySet()) }
                } finally {
                    pending.finish()
                }
            }
            return
        }
        // Any other error is ignored, and the stored ids stay as they were.
        if (geofencing.hasError()) return
        // The time is taken before the hop to IO, so a delay in the queue does not shift the
        // recorded time.
        val occurredAt = Instant.now()
        val triggered = geofencing.triggeringGeofences.orEmpty().map { it.requestId }
        val toRecord = events(triggered, geofencing.geofenceTransition)
        if (toRecord.isEmpty()) return
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The settings are read when each event arrives, so turning sharing off or pausing
                // it later still stops uploads.
                val enabled = settings.enabled.first()
                val paused = settings.paused.first()
                if (reports(enabled, paused)) {
                    // Each record is wrapped on its own, so one failure does not skip the rest,
                    // and the flush is still tried.
                    toRecord.forEach { (id, isEnter) -> runCatching { uploader.record(id, isEnter, occurredAt) } }
                    runCatching { uploader.flush() }
                }
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        /** geofenceTransition → (placeId, isEnter) pairs for the request ids. */
        fun events(requestIds: List<String>, transition: Int): List<Pair<Long, Boolean>> {
            val enter = when (transition) {
                Geofence.GEOFENCE_TRANSITION_ENTER -> true
                Geofence.GEOFENCE_TRANSITION_EXIT -> false
                else -> return emptyList()
            }
            // For example, "place:7:100.0:1.0:2.0" with ENTER gives (7, true); an id without the
            // place prefix or a numeric id is dropped.
            return requestIds.mapNotNull { req -> GeofencePlan.placeId(req)?.let { it to enter } }
        }

        /** GEOFENCE_NOT_AVAILABLE — every registration is gone. */
        fun lostAll(hasError: Boolean, errorCode: Int): Boolean =
            hasError && errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE

        fun reports(enabled: Boolean, paused: Boolean): Boolean = enabled && !paused
    }
}
