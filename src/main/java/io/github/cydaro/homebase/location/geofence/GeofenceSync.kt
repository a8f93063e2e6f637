/*
 * Keeps the device's registered geofences matching what saved places, sharing settings and the
 * background location grant call for. Each sync builds the desired set, diffs it against the
 * geofence ids stored in settings, removes stale fences, adds new ones, then records the new id
 * set. The stored ids are the only record of what is registered, so they change only after every
 * client call has succeeded.
 */
package io.github.cydaro.homebase.location.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.location.LocationPermissions
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

/**
 * Keeps the registered geofences in step with saved places, sharing state and the background
 * location grant (see [GeofencePlan.desired]).
 *
 * Re-registration is remove-acknowledged-then-add.
 */
@Singleton
class GeofenceSync @Inject constructor(
    @ApplicationContext private val context: Context,
    private val places: PlacesRepository,
    private val settings: SharingSettings,
) {
    private val client by lazy { LocationServices.getGeofencingClient(context) }
    /**
     * Serializes sync calls, so two runs can't each read the same stored ids and race their remove
     * and add calls.
     */
    private val lock = Mutex()

    suspend fun sync(): Unit = lock.withLock {
        val desired = GeofencePlan.desired(
            places = places.places.first(),
            enabled = settings.enabled.first(),
            paused = settings.paused.first(),
            backgroundGranted = LocationPermissions.backgroundGranted(context),
        )
        // Stored ids that are no longer wanted go to remove, and desired places not yet registered
        // go to add.
        val (remove, add) = GeofencePlan.diff(settings.geofenceIds.first(), desired)
        if (remove.isEmpty() && add.isEmpty()) return@withLock

        // Failures are ignored; the stored ids are only updated after a full success.
        runCatching {
            // If this throws, the add is skipped and the stored ids stay as they were, so the next
            // sync computes the same diff again.
            if (remove.isNotEmpty()) client.removeGeofences(remove.toList()).await()
            if (add.isNotEmpty()) {
                val geofences = add.map { place ->
                    Geofence.Builder()
                        .setRequestId(GeofencePlan.requestId(place))
                        .setCircularRegion(place.lat, place.lng, place.radiusM.toFloat())
                        .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT,
                        )
                        .setNotificationResponsiveness(RESPONSIVENESS_MS)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build()
                }
                val request = GeofencingRequest.Builder()
                    .setInitialTrigger(0)
                    .addGeofences(geofences)
                    .build()
                client.addGeofences(request, pendingIntent()).await()
            }
            // Saves the ids of the whole desired set, not only the added ones.
            settings.setGeofenceIds(desired.map { GeofencePlan.requestId(it) }.toSet())
        }
    }

    /**
     * Request code 0 with the same intent returns the same PendingIntent each time. FLAG_MUTABLE
     * lets the system attach the geofence event extras.
     */
    private fun pendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, GeofenceReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
    )

    private companion object {
        // Two minutes, in milliseconds.
        const val RESPONSIVENESS_MS = 120_000
    }
}
