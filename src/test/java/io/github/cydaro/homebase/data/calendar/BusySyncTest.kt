/*
 * Writes two calendars and one event on each into the platform calendar provider, marks only one
 * calendar busy, and checks the body BusySync uploads to TestHost's mock server.
 */
package io.github.cydaro.homebase.data.calendar

import android.app.Application
import android.content.ContentUris
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import androidx.core.content.contentValuesOf
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.TestHost
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: HomebaseApp's start wipes the phone-calendar settings of a signed-out phone
// while this test sets them.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusySyncTest {
    private val host = TestHost()
    private val context: Application = ApplicationProvider.getApplicationContext()

    @After fun close() = host.close()

    /**
     * Returns the new calendar's id, parsed from the content URI the insert returns; the !! fails
     * the test if the insert returns null.
     */
    private fun calendar(name: String): Long = ContentUris.parseId(
        context.contentResolver.insert(
            Calendars.CONTENT_URI,
            contentValuesOf(Calendars.ACCOUNT_NAME to "ana@example.com", Calendars.ACCOUNT_TYPE to "com.google",
                Calendars.CALENDAR_DISPLAY_NAME to name, Calendars.OWNER_ACCOUNT to "ana@example.com"),
        )!!,
    )

    /**
     * Every event lasts one hour from start, and its title must never appear in the upload.
     */
    private fun event(calendar: Long, start: Instant) {
        context.contentResolver.insert(
            Events.CONTENT_URI,
            contentValuesOf(Events.CALENDAR_ID to calendar, Events.TITLE to "Dentist",
                Events.DTSTART to start.toEpochMilli(), Events.DTEND to start.plus(Duration.ofHours(1)).toEpochMilli()),
        )
    }

    /** Only the start and end of events on calendars marked busy leave the phone. */
    @Test
    fun sendsTheBusyTimesOfBusyCalendars() = runBlocking {
        val work = calendar("Work")
        // A day ahead keeps the event in the future. Truncating to whole seconds leaves no
        // fractional part in the expected strings built from start.
        val start = Instant.now().plus(Duration.ofDays(1)).truncatedTo(ChronoUnit.SECONDS)
        event(work, start)
        // This event starts three hours later, on a calendar never marked busy, so it must be
        // absent from the upload.
        event(calendar("Personal"), start.plus(Duration.ofHours(3)))
        // Sync is switched on, and only Work is marked busy.
        val prefs = PhoneCalendarPrefs(context).apply { setEnabled(true); setBusy(work, true) }
        // An empty 204 answers the upload.
        host.reply(204, "")

        BusySync(SafeReader(ContentResolverReader(context.contentResolver)), prefs, host.api.create()).sync("t", 7)

        // Exactly one block is expected: the Work event's start and end, with no title and no
        // calendar name.
        assertEquals(
            """{"blocks":[{"start":"$start","end":"${start.plus(Duration.ofHours(1))}"}]}""",
            host.api.server.takeRequest().body.readUtf8(),
        )
    }
}
