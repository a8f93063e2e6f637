/*
 * Serves HomebaseWidget and adds a busy-status sync to system widget updates. Glance handles each
 * update first, then the time since lastBusyAt decides whether to go on. The sync runs on an IO
 * coroutine, with goAsync keeping the broadcast open after onUpdate returns.
 */
package io.github.cydaro.homebase.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class HomebaseWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HomebaseWidget()

    // A widget update also syncs the phone's busy status, at most once a day; skipped when signed out.
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        val app = context.applicationContext
        val deps = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
        // Returns unless more than a day has passed. A last sync 23 hours ago stops here, and one
        // 25 hours ago goes on.
        if (System.currentTimeMillis() - deps.phoneCalendarPrefs().lastBusyAt <= BUSY_EVERY_MS) return

        val pending = goAsync()
        ReceiverWork.launch(pending, CoroutineScope(Dispatchers.IO)) {
            if (deps.session().peek() != null) deps.busySync().sync()
        }
    }

    private companion object {
        const val BUSY_EVERY_MS = 24 * 60 * 60 * 1_000L
    }
}
