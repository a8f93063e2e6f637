/*
 * Posts a notification for a finished task from push data: the title combines the member's first
 * word of name with the task text, and the body shows the list name. Without notification
 * permission it returns and nothing is posted. Tapping goes through NotificationTap with "plan"
 * and the same id.
 */
package io.github.cydaro.homebase.push

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import io.github.cydaro.homebase.R

/**
 * Builds and posts the `task_done` notification on the "tasks" channel from the text in the push
 * data.
 */
object TaskNotifications {

    fun onTaskDone(context: Context, data: Map<String, String>) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) return

        // The id is derived only from the item, so a second push for the same item replaces the
        // earlier notification instead of stacking.
        val id = "task:${data["item"].orEmpty()}".hashCode()
        // The name is trimmed, then cut at its first space, so only the leading word is shown.
        val notification = NotificationCompat.Builder(
            context,
            "tasks",
        )
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(
                context.getString(
                    R.string.push_task_done,
                    data["member_name"].orEmpty().trim().substringBefore(' '),
                    data["text"].orEmpty(),
                ),
            )
            .setContentText(data["list_name"].orEmpty())
            .setContentIntent(NotificationTap.intent(context, "plan", id))
            .setAutoCancel(true)
            .build()

        // Posting reuses the id that the tap intent received.
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
