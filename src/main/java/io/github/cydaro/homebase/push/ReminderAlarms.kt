package io.github.cydaro.homebase.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The on-device event reminders: which alarms the cached plan calls for, their exact scheduling
 * with [AlarmManager], and the checks [ReminderAlarmReceiver] makes when one fires.
 */
object ReminderAlarms {
    /** Today and the next two days: far enough for the day-before reminders of tomorrow. */
    private const val DAYS_AHEAD = 2L

    /** An alarm delivered later than this after its time is no longer shown. */
    private const val LATE_MS = 15 * 60_000L

    private const val PREFS = "reminders"
    private const val SCHEDULED = "scheduled"

    /**
     * The alarms to hold, recomputed on every tick and whenever the plan or the places change.
     * Without a family there are none.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun plans(
        ticks: Flow<Unit>,
        occurrences: (LocalDate, LocalDate) -> Flow<List<Occurrence>>,
        familyIds: Flow<Long?>,
        places: Flow<Map<Long, Place>>,
    ): Flow<List<PlannedAlarm>> =
        combine(ticks, familyIds, places) { _, familyId, byId -> familyId to byId }
            .flatMapLatest { (familyId, byId) ->
                if (familyId == null) return@flatMapLatest flowOf(emptyList())
                val today = LocalDate.now()
                occurrences(today, today.plusDays(DAYS_AHEAD)).map { plan(it, byId, Instant.now()) }
            }

    /** Every reminder of [occurrences] that is still to come at [now], soonest first. */
    internal fun plan(occurrences: List<Occurrence>, places: Map<Long, Place>, now: Instant): List<PlannedAlarm> =
        occurrences
            .flatMap { o ->
                o.reminders.map { minutes ->
                    PlannedAlarm(
                        key = key(o, minutes),
                        at = o.start.minusMinutes(minutes.toLong()).toInstant(),
                        title = o.title,
                        minutes = minutes,
                        allDay = o.allDay,
                        start = o.start,
                        // A saved place is named as it is now; a typed location as it was typed.
                        place = o.placeId?.let { places[it]?.name } ?: o.placeText,
                        eventId = o.eventId,
                        occurrence = o.occurrence,
                    )
                }
            }
            .filter { it.at.isAfter(now) }
            .sortedBy { it.at }

    /**
     * Sets an exact alarm for each of [alarms] and cancels the ones set before that are no longer
     * planned. Without the exact-alarm grant the alarms are set inexact.
     */
    fun schedule(context: Context, alarms: List<PlannedAlarm>) {
        val manager = context.getSystemService(AlarmManager::class.java)
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val keys = alarms.map { it.key }.toSet()
        for (gone in prefs.getStringSet(SCHEDULED, null).orEmpty() - keys) {
            manager.cancel(pending(context, gone, Intent(context, ReminderAlarmReceiver::class.java)))
        }
        val exact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || manager.canScheduleExactAlarms()
        for (alarm in alarms) {
            val intent = Intent(context, ReminderAlarmReceiver::class.java)
                .putExtra(ReminderAlarmReceiver.KEY, alarm.key)
                .putExtra(ReminderAlarmReceiver.AT, alarm.at.toEpochMilli())
                .putExtra(ReminderAlarmReceiver.TITLE, alarm.title)
                .putExtra(ReminderAlarmReceiver.BODY, ReminderText.body(context, alarm))
                .putExtra(ReminderAlarmReceiver.EVENT_ID, alarm.eventId)
                .putExtra(ReminderAlarmReceiver.OCCURRENCE, alarm.occurrence)
            val pending = pending(context, alarm.key, intent)
            val at = alarm.at.toEpochMilli()
            if (exact) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
            } else {
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending)
            }
        }
        prefs.edit().putStringSet(SCHEDULED, keys).apply()
    }

    /** True while an alarm set for [at] is not too late to show at [now]. */
    fun stillDue(at: Long, now: Long): Boolean = at > 0 && now - at <= LATE_MS

    /**
     * True when the cached plan [plannedNow] still holds the reminder [key] at [asAt] for [me]:
     * the event is for everyone, for [me], or, for a grown-up, for a member without a phone of
     * their own (a profile among [members]).
     */
    fun stillPlanned(key: String, plannedNow: List<Occurrence>, me: Member, members: List<Member>, asAt: ZonedDateTime): Boolean =
        plannedNow.any { o ->
            val forMe = o.forMemberIds.isEmpty() || me.id in o.forMemberIds ||
                (me.role != MemberRole.Child && members.any { it.kind == MemberKind.Profile && it.id in o.forMemberIds })
            forMe && o.reminders.any { minutes ->
                key(o, minutes) == key && o.start.minusMinutes(minutes.toLong()).toInstant() == asAt.toInstant()
            }
        }

    /** One reminder of one occurrence; the `reminder` push uses the same key. */
    private fun key(o: Occurrence, minutes: Int): String = "${o.eventId}:${o.occurrence}:$minutes"

    // One PendingIntent per reminder key; the extras don't take part in matching, so a bare
    // intent finds the alarm to cancel.
    private fun pending(context: Context, key: String, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            key.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
