/*
 * Exercises ReminderAlarms from plan to notification. plans builds alarm entries from flows of
 * events, the current member and places, and schedule hands them to AlarmManager. The fired
 * intent's extras then feed ReminderNotifications, whose push path must not post a second
 * notification for the same key. stillPlanned is checked on its own for which members a reminder
 * applies to and whether the fire time still matches.
 */
package io.github.cydaro.homebase.push

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderAlarmsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Two hours ahead, so the 30-minute reminder still lies in the future; seconds and nanos are
     * zeroed so the trigger times and keys built from start line up.
     */
    private val start = ZonedDateTime.now().plusHours(2).withSecond(0).withNano(0)

    /**
     * One event with a single reminder 30 minutes before, at place 8; callers choose which member
     * ids it is for.
     */
    private fun swimming(forMemberIds: List<Long> = emptyList()) = Occurrence(
        eventId = 4, occurrence = start.toInstant().toString(), title = "Swimming", notes = null, start = start,
        end = start.plusHours(1), allDay = false, placeId = 8, placeText = null, forMemberIds = forMemberIds,
        createdBy = null, repeat = null, reminders = listOf(30), changed = false, canEdit = true,
    )

    /** An event's reminder becomes an exact alarm with its line; once shown, its push is not shown again. */
    @Test
    fun reminderIsScheduledAndShownOnce() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val pool = Place(8, "Pool", PlaceKind.Other, 3.1, 101.6, 100)
        // Each source is a one-shot flow, so first() yields the plan built from exactly these
        // inputs; the place map is what lets the body end with the place name.
        val alarms = ReminderAlarms.plans(flowOf(Unit), { _, _ -> flowOf(listOf(swimming())) }, flowOf(1L), flowOf(mapOf(8L to pool))).first()

        ReminderAlarms.schedule(app, alarms)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val fired = shadowOf(alarm.operation).savedIntent
        // The trigger is 30 minutes before the start in epoch millis; for example, a start at
        // 10:00 gives an alarm at 09:30.
        assertEquals(start.minusMinutes(30).toInstant().toEpochMilli(), alarm.triggerAtTime)
        val body = fired.getStringExtra(ReminderAlarmReceiver.BODY)!!
        assertTrue(body, body.startsWith("In 30 min") && body.endsWith(" · Pool"))

        val key = fired.getStringExtra(ReminderAlarmReceiver.KEY)!!
        ReminderNotifications.show(app, key, "Swimming", body, 4, fired.getStringExtra(ReminderAlarmReceiver.OCCURRENCE))
        // Uses the same key as the notification just shown, so this push is a duplicate and the
        // count stays at one.
        ReminderNotifications.onPush(app, mapOf("type" to "reminder", "key" to key, "title" to "Swimming"))
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    /** At fire time a reminder stands for the member it is for, and for grown-ups when it is a phoneless kid's. */
    @Test
    fun stillPlannedOnlyForItsMembers() {
        fun member(id: Long, role: MemberRole, kind: MemberKind = MemberKind.Account) =
            Member(id, kind, "M$id", role, "#000000")
        val mum = member(1, MemberRole.Adult)
        val teen = member(2, MemberRole.Child)
        val kid = member(3, MemberRole.Child, MemberKind.Profile)
        val family = listOf(mum, teen, kid)
        // Event id, start instant and reminder minutes, joined by colons.
        val key = "4:${start.toInstant()}:30"
        val at = start.minusMinutes(30)

        // A reminder for the teen account alone does not stand for mum.
        assertFalse(ReminderAlarms.stillPlanned(key, listOf(swimming(listOf(2))), mum, family, at))
        // Member 3 is a Profile rather than an Account, so the adult is reminded in its place.
        assertTrue(ReminderAlarms.stillPlanned(key, listOf(swimming(listOf(3))), mum, family, at))
        // The teen's role is Child, so the profile child's reminder does not pass to them.
        assertFalse(ReminderAlarms.stillPlanned(key, listOf(swimming(listOf(3))), teen, family, at))
        // Five minutes past the key's fire time, the reminder no longer counts as planned.
        assertFalse(ReminderAlarms.stillPlanned(key, listOf(swimming()), mum, family, at.plusMinutes(5)))
    }
}
