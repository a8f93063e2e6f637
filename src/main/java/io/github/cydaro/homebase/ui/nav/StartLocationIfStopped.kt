/*
 * Sends the location service its start action, but only when sharing health reports it stopped.
 */
package io.github.cydaro.homebase.ui.nav

import android.content.Context
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.location.SharingHealth

/** Starts location sharing when it isn't running. */
internal suspend fun startLocationIfStopped(health: SharingHealth, settingsContext: Context) {
    // Any health other than Stopped leaves the service untouched.
    if (health == SharingHealth.Stopped) LocationService.send(settingsContext, "homebase.location.START")
}
