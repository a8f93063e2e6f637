package io.github.cydaro.homebase.location

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.location.geofence.GeofenceSync
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BootReceiver : Hilt_BootReceiver() {
    @Inject lateinit var controller: SharingController
    @Inject lateinit var settings: SharingSettings
    @Inject lateinit var geofences: GeofenceSync

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects the fields here, so it has to run before they are read.
        super.onReceive(context, intent)
        // Runs only on boot and after this app's package is replaced. Any other action is ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED &&
            intent.action != Intent.ACTION_MY_PACKAGE_REPLACED
        )
            return
        // Keeps the broadcast alive past onReceive until finish() in the finally block, which also
        // runs on every early return.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Resume an expiring pause first, so the checks below see the live state. Each step
                // is guarded so a failure doesn't stop the rest of the restore.
                runCatching { controller.resumeIfDue(System.currentTimeMillis()) }
                // Before the enabled/permission checks: forget the registered geofence ids and
                // re-register the fences.
                runCatching {
                    settings.setGeofenceIds(emptySet())
                    geofences.sync()
                }
                // START is sent only when sharing is enabled, not paused, and background location
                // is granted.
                if (!settings.enabled.first()) return@launch
                if (settings.paused.first()) return@launch
                if (!LocationPermissions.backgroundGranted(context)) return@launch
                // A refused service start is ignored, and finish() still runs.
                runCatching { LocationService.send(context, "homebase.location.START") }
            } finally {
                pending.finish()
            }
        }
    }
}
