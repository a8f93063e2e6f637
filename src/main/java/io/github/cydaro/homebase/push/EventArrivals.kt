package io.github.cydaro.homebase.push

import android.content.Context
import androidx.core.app.NotificationCompat
import io.github.cydaro.homebase.R

/** The `event_arrival` push: this member arrived at the place of an event that is on now. */
object EventArrivals {

    /**
     * Posts the arrival in [data] (`event_id`, `occurrence`, `event_title`); tapping opens that
     * occurrence of the event.
     */
    fun show(context: Context, data: Map<String, String>) {
        val eventId = data["event_id"]?.toLongOrNull() ?: return
        val occurrence = data["occurrence"] ?: return
        val id = "event_arrival:$eventId:$occurrence".hashCode()
        val notification = NotificationCompat.Builder(context, NotificationChannels.ARRIVALS)
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(context.getString(R.string.push_event_arrived))
            .setContentText(data["event_title"].orEmpty())
            .setContentIntent(NotificationTap.intent(context, null, id) { openEvent(eventId, occurrence) })
            .setAutoCancel(true)
            .build()
        notifyIfAllowed(context, id, notification)
    }
}
