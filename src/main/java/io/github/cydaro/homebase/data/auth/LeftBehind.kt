package io.github.cydaro.homebase.data.auth

import android.app.NotificationManager
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.cydaro.homebase.data.location.PendingPointDao
import javax.inject.Inject

/**
 * What a signed-out account leaves behind on this device outside the stores that clear
 * themselves: the location fixes still waiting to upload and the notifications still shown.
 */
class LeftBehind @Inject constructor(
    private val points: PendingPointDao,
    @ApplicationContext private val context: Context,
) {
    /** Drops the queued fixes, so none is sent under the next account, and clears the shade. */
    suspend fun clear() {
        points.clear()
        context.getSystemService(NotificationManager::class.java).cancelAll()
    }
}
