/*
 * Checks that EventRepository.refresh writes a fetched date window into the eventOccurrences Room
 * table and that the occurrences and occurrence flows read it back in the family's zone. Each test
 * queues two replies, which the two refresh calls consume in order, the second with no
 * occurrences. Comparing the cache before and after that second refresh shows what a window's
 * refresh replaces and what it leaves alone.
 */
package io.github.cydaro.homebase.data.plan

import io.github.cydaro.homebase.data.TestHost
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {
    private val host = TestHost()
    /**
     * UTC+8, so the 01:00Z start below reads as 09:00 local time.
     */
    private val zone = ZoneId.of("Asia/Kuala_Lumpur")
    private val events = EventRepository(
        host.api.create(), host.db.eventOccurrences(), host.json, { zone },
        holidayDao = host.db.holidays(), schoolDao = host.db.schoolHolidays(), busyDao = host.db.busy(),
    )

    @After fun close() = host.close()

    /** A fetched window goes through Room and back; a later fetch without it empties the window. */
    @Test
    fun windowIsCachedAndReplaced() = runBlocking {
        val day = LocalDate.of(2026, 3, 12)
        host.reply(200, """{"occurrences":[{"event_id":5,"occurrence":"2026-03-12T01:00:00Z","title":"Sports day",
            "starts_at":"2026-03-12T01:00:00Z","ends_at":"2026-03-12T03:00:00Z","for_member_ids":[3,4],
            "place_lat":3.1,"place_lng":101.6}]}""")
        host.reply(200, """{"occurrences":[]}""")

        events.refresh(day, day).getOrThrow()
        val cached = events.occurrences(day, day).first().single()
        assertEquals("Sports day", cached.title)
        // 2026-03-12T01:00Z plus eight hours is 09:00 on 12 March in the family zone.
        assertEquals(ZonedDateTime.of(2026, 3, 12, 9, 0, 0, 0, zone), cached.start)
        assertEquals(listOf(3L, 4L), cached.forMemberIds)
        // The pin pairs place_lat with place_lng.
        assertEquals(3.1 to 101.6, cached.pin)

        // The second reply for the same day holds no occurrences, so the refresh removes the
        // cached one, looked up here by event id and occurrence string.
        events.refresh(day, day).getOrThrow()
        assertNull(events.occurrence(5, "2026-03-12T01:00:00Z").first())
    }

    /** An all-day event ends at the next midnight: it shows on its own day only, and the next day's fetch keeps it. */
    @Test
    fun allDayEventStaysOnItsDay() = runBlocking {
        val day = LocalDate.of(2026, 3, 12)
        // 16:00Z on the 11th is midnight starting 12 March local, and the end, 16:00Z on the 12th,
        // is midnight starting 13 March.
        host.reply(200, """{"occurrences":[{"event_id":6,"occurrence":"2026-03-11T16:00:00Z","title":"Sports day",
            "starts_at":"2026-03-11T16:00:00Z","ends_at":"2026-03-12T16:00:00Z","all_day":true,"for_member_ids":[]}]}""")
        host.reply(200, """{"occurrences":[]}""")

        events.refresh(day, day).getOrThrow()
        // Read from the cache before the 13th is fetched: an end exactly at midnight does not put
        // the event on the next day.
        assertEquals(emptyList<Occurrence>(), events.occurrences(day.plusDays(1), day.plusDays(1)).first())
        // An empty reply for the 13th leaves the 12th's occurrence in place, because it is not
        // part of that window.
        events.refresh(day.plusDays(1), day.plusDays(1)).getOrThrow()
        assertEquals("Sports day", events.occurrences(day, day).first().single().title)
    }
}
