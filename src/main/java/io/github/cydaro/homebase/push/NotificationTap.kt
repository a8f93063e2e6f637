/*
 * Builds the PendingIntent a notification opens: an InAppIntent for the app's activity with
 * new-task and single-top flags, plus an optional "open" extra. Using notificationId as the
 * request code keeps each notification's PendingIntent separate, and FLAG_UPDATE_CURRENT replaces
 * the extras when an id is reused.
 */
package io.github.cydaro.homebase.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.github.cydaro.homebase.InAppIntent

/**
 * Routes a notification tap into the app's own activity.
 */
object NotificationTap {
    /**
     * Builds the activity PendingIntent for a notification tap.
     *
     * @param open optional tag passed to the activity as the "open" extra;
     *   null leaves no extra.
     * @param extras further extras for the activity, such as the id of what to open.
     */
    fun intent(context: Context, open: String?, notificationId: Int, extras: Intent.() -> Unit = {}): PendingIntent {
        val activity = InAppIntent.to(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (open != null) activity.putExtra("open", open)
        activity.extras()
        return PendingIntent.getActivity(
            context,
            notificationId,
            activity,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
