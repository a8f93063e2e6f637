/*
 * Reads the phone's calendar provider. calendars() lists visible calendars, and events() lists
 * event instances of the chosen calendars in a time window, sorted by start. Both queries map each
 * row by column position through useRows. Both pass account and calendar names through
 * PhoneCalendarNames, so calendar labels match between the two lists.
 */
package io.github.cydaro.homebase.data.calendar

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.provider.CalendarContract
import java.time.Instant

/**
 * Reads the phone's own CalendarContract. A query that yields no cursor
 * returns an empty list.
 */
class ContentResolverReader(private val resolver: ContentResolver) : PhoneCalendarReader {

    override fun calendars(): List<PhoneCalendar> {
        // The getters below index this projection by position: 0 id, 1 account, 2 display name, 3
        // owner, 4 account type.
        val cursor = resolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.ACCOUNT_TYPE,
            ),
            "${CalendarContract.Calendars.VISIBLE} = 1",
            null,
            null,
        )
        return cursor.useRows {
            val displayName = getString(2).orEmpty()
            // The raw display name goes into both the label rewrite and PhoneCalendarKind.of, so a
            // calendar named "Birthdays" is still classed by its original name.
            val (account, name) = PhoneCalendarNames.of(
                account = getString(1).orEmpty(),
                accountType = getString(4).orEmpty(),
                name = displayName,
            )
            PhoneCalendar(
                id = getLong(0),
                account = account,
                name = name,
                kind = PhoneCalendarKind.of(getString(3).orEmpty(), displayName),
            )
        }
    }

    override fun events(calendarIds: Set<Long>, from: Instant, to: Instant): List<PhoneEvent> {
        // Instances expands recurring events into the requested range.
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
            .also {
                // Instances takes begin then end as two path segments in epoch millis, so these
                // two calls must stay in this order.
                ContentUris.appendId(it, from.toEpochMilli())
                ContentUris.appendId(it, to.toEpochMilli())
            }
            .build()
        // Positions here are 0 calendar id, 1 event id, 2 title, 3 begin, 4 end, 5 all-day, 6
        // display name, 7 account, 8 account type.
        val cursor = resolver.query(
            uri,
            arrayOf(
                CalendarContract.Instances.CALENDAR_ID,
                CalendarContract.Instances.EVENT_ID,
                CalendarContract.Instances.TITLE,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.ALL_DAY,
                CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
            ),
            "${CalendarContract.Instances.CALENDAR_ID} IN (${calendarIds.joinToString(",")})",
            null,
            "${CalendarContract.Instances.BEGIN} ASC",
        )
        return cursor.useRows {
            // Only the calendar label (.second) of the name pair is kept, and all-day is true only
            // when the column holds 1.
            PhoneEvent(
                calendarId = getLong(0),
                eventId = getLong(1),
                title = getString(2).orEmpty(),
                start = Instant.ofEpochMilli(getLong(3)),
                end = Instant.ofEpochMilli(getLong(4)),
                allDay = getInt(5) == 1,
                calendarName = PhoneCalendarNames.of(
                    account = getString(7).orEmpty(),
                    accountType = getString(8).orEmpty(),
                    name = getString(6).orEmpty(),
                ).second,
            )
        }
    }

    /**
     * A null cursor yields an empty list. use closes the cursor even if a row mapping throws, and
     * moveToNext starts before the first row, so every row is visited.
     */
    private fun <T> Cursor?.useRows(row: Cursor.() -> T): List<T> =
        this?.use { buildList { while (it.moveToNext()) add(row(it)) } } ?: emptyList()
}
