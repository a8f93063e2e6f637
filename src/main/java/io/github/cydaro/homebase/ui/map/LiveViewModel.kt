package io.github.cydaro.homebase.ui.map

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.cydaro.homebase.data.location.LocationApi
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.location.LocationService
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Keeps live locations "live": periodically asks the server for a boost and, while sharing is
 * enabled and not paused, asks [LocationService] for a short boost of its own.
 */
@HiltViewModel
class LiveViewModel @Inject constructor(
    private val api: LocationApi,
    private val settings: SharingSettings,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Never returns on its own; it stops only when the calling coroutine is cancelled, at delay.
     */
    suspend fun keepLive(everyMs: Long = RENEW_MS) {
        while (true) {
            // Both are best-effort on every pass: a failure is ignored and the next tick retries.
            runCatching { api.boost() }
            // Takes the current value of each setting on every pass, so a pause or disable stops
            // the local boost from the next tick.
            if (settings.enabled.first() && !settings.paused.first()) {
                runCatching { LocationService.send(context, "homebase.location.BOOST") { putExtra("seconds", 90) } }
            }
            delay(everyMs)
        }
    }

    companion object {
        const val RENEW_MS = 60_000L  // renewed every minute, within the 90 s boost requested from the service
    }
}
