package io.github.cydaro.homebase.push

import android.content.Context
import androidx.core.app.NotificationCompat
import io.github.cydaro.homebase.R

/** The `list_nudge` push: this member is near a shop that a list with open items is for. */
object ListNudges {

    /**
     * Posts the nudge in [data] (`list_id`, `list_name`, `count`); a push without a list id is
     * dropped. Tapping opens the list.
     */
    fun show(context: Context, data: Map<String, String>) {
        val listId = data["list_id"]?.toLongOrNull() ?: return
        val count = data["count"]?.toIntOrNull() ?: 0
        val things = context.resources.getQuantityString(R.plurals.list_nudge_things, count, count)
        // One notification per list, so a second shop for the same list replaces the first.
        val id = "list_nudge:$listId".hashCode()
        val notification = NotificationCompat.Builder(context, NotificationChannels.LISTS)
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(context.getString(R.string.list_nudge_title))
            .setContentText(listOf(data["list_name"].orEmpty(), things).filter { it.isNotBlank() }.joinToString(" · "))
            // MainActivity opens the list named by this extra.
            .setContentIntent(NotificationTap.intent(context, null, id) { putExtra("homebase.open_list_id", listId) })
            .setAutoCancel(true)
            .build()
        notifyIfAllowed(context, id, notification)
    }
}
