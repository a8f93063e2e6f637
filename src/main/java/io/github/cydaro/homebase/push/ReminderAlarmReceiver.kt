package io.github.cydaro.homebase.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.plan.EventRepository
import java.time.Instant
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Delivers one scheduled reminder at its exact fire time. Re-asserts the "stillDue" check
 * as a last line of defence, and runs off the main thread via goAsync().
 *
 * Consults "already seen" before any show/network work, and bounds the refresh with a timeout.
 */
@AndroidEntryPoint
class ReminderAlarmReceiver : Hilt_ReminderAlarmReceiver() {

    // The exact-fire re-check reads this device's cached live state via these two repositories.
    // `events.refresh()` is the bounded live fetch; the two reads after it
    // (`families.family.value` + `events.occurrences().first()`) run against the refreshed cache.
    @Inject lateinit var events: EventRepository
    @Inject lateinit var families: FamilyRepository

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects the fields here, so events and families must not be read
        // before this call.
        super.onReceive(context, intent)
        // Without a key the reminder cannot be deduplicated or matched, so it is dropped.
        val key = intent.getStringExtra(KEY) ?: return
        val at = intent.getLongExtra(AT, 0L)
        val now = System.currentTimeMillis()

        // A reminder that is no longer due, or was already seen, is never shown.
        if (!ReminderAlarms.stillDue(at, now) || ReminderNotifications.seen(context, key)) return

        // goAsync() keeps the broadcast alive after onReceive returns; the finally block must call
        // finish() on every path, including return@launch and exceptions.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Do not silently render the cached state: refresh first, then render only if the reminder
                // is still planned. A bounded request (timeout) keeps the goAsync() window safe.
                val asAt = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault())
                val day = asAt.toLocalDate()
                // A timeout yields null rather than throwing, so the re-check then runs against
                // whatever cache was already present.
                withTimeoutOrNull(REFRESH_MS) {
                    events.refresh(day.minusDays(1), day.plusDays(1))
                }
                // Re-check against the cached plan for the fire day +/-1 local dates: if the reminder is no
                // longer planned for this member, suppress it. Without a known member it is shown.
                val membersNow = families.family.value?.members
                val meNow = membersNow?.firstOrNull { it.isMe }
                // first() takes only the current cached emission and does not wait for later
                // updates.
                val plannedNow = events.occurrences(day.minusDays(1), day.plusDays(1)).first()
                if (meNow != null && !ReminderAlarms.stillPlanned(key, plannedNow, meNow, membersNow, asAt)) return@launch

                val title = intent.getStringExtra(TITLE).orEmpty()
                val body = intent.getStringExtra(BODY).orEmpty()
                // A missing extra reads as -1, and both that and 0 become null, meaning no event
                // to link.
                val eventId = intent.getLongExtra(EVENT_ID, -1L).takeIf { it > 0 }
                ReminderNotifications.show(context, key, title, body, eventId, intent.getStringExtra(OCCURRENCE))
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        const val KEY = "key"
        const val AT = "at"
        const val TITLE = "title"
        const val BODY = "body"
        const val EVENT_ID = "event_id"
        const val OCCURRENCE = "occurrence"

        /** Bound the exact-fire live fetch so a reminder can't hang a goAsync() window. */
        private const val REFRESH_MS = 7_000L
    }
}
