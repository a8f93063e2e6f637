package io.github.cydaro.homebase.location

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import io.github.cydaro.homebase.InAppIntent
import io.github.cydaro.homebase.R

/**
 * The foreground service's one notification. It is silent and ongoing, opens the map when
 * tapped, and names what is happening. A child gets no pause control.
 */
object LocationNotifications {
    const val ID = 42
    /**
     * Kept apart from ID so the moved notice never replaces the ongoing service notification.
     */
    private const val MOVED_ID = 43

    fun build(context: Context, isChild: Boolean): Notification {
        // Request code 0 here and 1 for pause keep the two PendingIntents distinct.
        // FLAG_UPDATE_CURRENT refreshes extras on an existing one.
        val tap = PendingIntent.getActivity(
            context,
            0,
            InAppIntent.to(context)
                .putExtra("open", "map")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // The "location" channel must already exist on Android 8+, or the notification is not
        // shown.
        val builder = NotificationCompat.Builder(context, "location")
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(context.getString(R.string.location_notification_title))
            .setContentText(context.getString(R.string.location_notification_text))
            .setContentIntent(tap)
            .setOngoing(true)
            .setSilent(true)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        if (!isChild) {
            val pause = PendingIntent.getService(
                context,
                1,
                LocationService.intent(context, "homebase.location.PAUSE"),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            builder.addAction(0, context.getString(R.string.location_pause), pause)
        }
        return builder.build()
    }

    /**
     * Posts the "moved" notice on the family channel. Skipped on Android 13+ when the
     * notification permission is not granted.
     */
    fun showMoved(context: Context) {
        val notification = NotificationCompat.Builder(context, "family_v2")
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(context.getString(R.string.location_moved_title))
            .setContentText(context.getString(R.string.location_moved_text))
            .setAutoCancel(true)
            .build()
        // Prefix ! binds after let, so this posts when permission is granted or the SDK is below
        // 13.
        if (!android.Manifest.permission.POST_NOTIFICATIONS
                .let {
                    ContextCompat.checkSelfPermission(context, it) !=
                        android.content.pm.PackageManager.PERMISSION_GRANTED
                } ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        ) {
            // A failure to post is swallowed; showMoved never throws from notify.
            runCatching { NotificationManagerCompat.from(context).notify(MOVED_ID, notification) }
        }
    }
}
