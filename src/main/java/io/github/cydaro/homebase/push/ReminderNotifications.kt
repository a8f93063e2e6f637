package io.github.cydaro.homebase.push

import android.content.Context
import androidx.core.app.NotificationCompat
import io.github.cydaro.homebase.R

/**
 * Posts event reminders, from this device's own alarms ([ReminderAlarmReceiver]) and from the
 * `reminder` push alike. Both carry the same key for one reminder, and a key is shown once.
 */
object ReminderNotifications {
    private const val PREFS = "reminders"
    private const val SEEN = "seen"

    /** True once the reminder [key] has been shown on this device. */
    fun seen(context: Context, key: String): Boolean =
        key in context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(SEEN, null).orEmpty()

    /**
     * Shows the reminder [key] and records it as seen. Tapping opens the event's [occurrence]
     * when both it and [eventId] are known, else the plan.
     */
    fun show(context: Context, key: String, title: String, body: String, eventId: Long?, occurrence: String?) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(SEEN, prefs.getStringSet(SEEN, null).orEmpty() + key).apply()
        val id = "reminder:$key".hashCode()
        val tap = if (eventId != null && occurrence != null) {
            NotificationTap.intent(context, null, id) { openEvent(eventId, occurrence) }
        } else {
            NotificationTap.intent(context, "plan", id)
        }
        val notification = NotificationCompat.Builder(context, NotificationChannels.REMINDERS)
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        notifyIfAllowed(context, id, notification)
    }

    /**
     * The `reminder` push: `key`, `title`, `body`, `event_id` and `occurrence`, as the alarm's
     * extras. A reminder this device already showed is not shown again.
     */
    fun onPush(context: Context, data: Map<String, String>) {
        val key = data[ReminderAlarmReceiver.KEY] ?: return
        if (seen(context, key)) return
        show(
            context,
            key,
            data[ReminderAlarmReceiver.TITLE].orEmpty(),
            data[ReminderAlarmReceiver.BODY].orEmpty(),
            data[ReminderAlarmReceiver.EVENT_ID]?.toLongOrNull()?.takeIf { it > 0 },
            data[ReminderAlarmReceiver.OCCURRENCE],
        )
    }
}
