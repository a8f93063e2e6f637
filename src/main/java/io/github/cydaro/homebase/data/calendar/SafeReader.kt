/*
 * Wraps another calendar reader so that any exception it throws yields an empty list instead of
 * propagating to the caller.
 */
package io.github.cydaro.homebase.data.calendar

import java.time.Instant

/** Decorator: turns any reader exception into empty data. */
class SafeReader(private val inner: PhoneCalendarReader) : PhoneCalendarReader {
    override fun calendars(): List<PhoneCalendar> =
        try { inner.calendars() } catch (e: Exception) { emptyList() }

    /**
     * An empty ID set returns an empty list without calling the inner reader at all.
     */
    override fun events(calendarIds: Set<Long>, from: Instant, to: Instant): List<PhoneEvent> =
        if (calendarIds.isEmpty()) emptyList()
        else try { inner.events(calendarIds, from, to) } catch (e: Exception) { emptyList() }
}
