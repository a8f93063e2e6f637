package io.github.cydaro.homebase.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofencingEvent

/**
 * The OS's word that a geofence transition happened. When [BounceOut] decides the device has
 * moved off its zone, it does the one thing worth doing: [LocationService] BOOST, so the fixes
 * of the move are actually captured. It never pings or posts anything itself.
 */
class BounceOutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // fromIntent gives null for an intent without geofencing data, and such broadcasts are
        // dropped.
        val event = GeofencingEvent.fromIntent(intent) ?: return
        if (event.hasError()) return
        // A missing trigger list counts as empty, leaving the decision to BounceOut.movedOff.
        val ids = (event.triggeringGeofences ?: emptyList()).map { it.requestId }
        if (!BounceOut.movedOff(ids, event.geofenceTransition)) return
        // startService can throw when the app may not start services from the background; the
        // boost is then skipped silently.
        runCatching {
            context.startService(
                LocationService.intent(context, "homebase.location.BOOST")
                    .putExtra("left_zone", true),
            )
        }
    }
}
