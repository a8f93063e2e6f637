package io.github.cydaro.homebase.push

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** Posts [notification] under [id]; without the notification permission nothing is posted. */
internal fun notifyIfAllowed(context: Context, id: Int, notification: Notification) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        != PackageManager.PERMISSION_GRANTED
    ) return
    NotificationManagerCompat.from(context).notify(id, notification)
}

/** Asks MainActivity to open [occurrence] of event [eventId]. */
internal fun Intent.openEvent(eventId: Long, occurrence: String) {
    putExtra("homebase.open_event_id", eventId)
    putExtra("homebase.open_occurrence", occurrence)
}
