package io.github.cydaro.homebase.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult

/**
 * Routes Still/InVehicle activity transitions to the location service as a MODE [Intent],
 * passed by extras.
 */
class ActivityTransitionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast that carries no transition result is ignored.
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        val events = result.transitionEvents ?: return
        val news = TransitionNews.of(events.map { it.activityType to it.transitionType })
        // If neither flag changed, no intent is sent to the service.
        if (news.still == null && news.inCar == null) return

        // Only non-null flags become extras, so an absent "still" or "in_car" extra means that
        // flag has no news.
        val mode = LocationService.intent(context, "homebase.location.MODE").apply {
            news.still?.let { putExtra("still", it) }
            news.inCar?.let { putExtra("in_car", it) }
        }
        // A refused service start is ignored.
        runCatching { context.startService(mode) }
    }
}
