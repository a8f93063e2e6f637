package io.github.cydaro.homebase.push

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.github.cydaro.homebase.R

/**
 * The `money_visit` push: this member arrived at a shop, and the visit waits for what was spent.
 * Tapping opens the visit's sheet; the sheet cancels the notification once the visit resolves.
 */
object MoneyVisits {

    /** Posts the visit in [data] (`visit_id`, `place_name`); a push without a visit id is dropped. */
    fun show(context: Context, data: Map<String, String>) {
        val visitId = data["visit_id"]?.toLongOrNull() ?: return
        val notification = NotificationCompat.Builder(context, NotificationChannels.MONEY)
            .setSmallIcon(R.drawable.ic_stat_homebase)
            .setContentTitle(data["place_name"].orEmpty())
            .setContentText(context.getString(R.string.money_visit_add_total))
            // MainActivity opens the visit named by this extra.
            .setContentIntent(NotificationTap.intent(context, null, id(visitId)) { putExtra("homebase.open_visit_id", visitId) })
            .setAutoCancel(true)
            .build()
        notifyIfAllowed(context, id(visitId), notification)
    }

    /** Takes down the notification of visit [visitId]. */
    fun cancel(context: Context, visitId: Long) {
        NotificationManagerCompat.from(context).cancel(id(visitId))
    }

    private fun id(visitId: Long): Int = "visit:$visitId".hashCode()
}
