/*
 * A stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar),
 * for runs and tests here: the calendars and events the run adds through the ContentResolver, kept
 * in an in-memory SQLite database under CalendarContract's own column names, and their instances
 * for a time range (Instances.CONTENT_URI/<begin>/<end>) as the events that overlap it, each with
 * its calendar's columns. Repeating events (rrule) are not expanded. StandIns.kt registers a
 * fresh one with Robolectric for each test.
 */
package io.github.cydaro.homebase.stubs.hosts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import org.robolectric.RuntimeEnvironment

internal class PhoneCalendarProvider : ContentProvider() {
    /** Made on first use: the plugin registers this before Robolectric has loaded SQLite. */
    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL(
                "CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, " +
                    "calendar_displayName TEXT, ownerAccount TEXT, visible INTEGER NOT NULL DEFAULT 1)",
            )
            execSQL(
                "CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT, " +
                    "dtstart INTEGER NOT NULL, dtend INTEGER NOT NULL, allDay INTEGER NOT NULL DEFAULT 0)",
            )
            execSQL(
                "CREATE VIEW Instances AS SELECT e._id AS _id, e._id AS event_id, e.calendar_id AS calendar_id, " +
                    "e.title AS title, e.dtstart AS begin, e.dtend AS \"end\", e.allDay AS allDay, " +
                    "c.calendar_displayName AS calendar_displayName, c.account_name AS account_name, " +
                    "c.account_type AS account_type FROM Events e JOIN Calendars c ON c._id = e.calendar_id",
            )
        }
    }

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor {
        if (table(uri) != "Instances") {
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)
        }
        // instances/when/<begin>/<end>: the events that overlap the range.
        val (begin, end) = uri.pathSegments.takeLast(2)
        return db.query(
            "Instances",
            projection,
            "begin < ? AND \"end\" > ?" + (selection?.let { " AND ($it)" } ?: ""),
            arrayOf(end, begin) + selectionArgs.orEmpty(),
            null,
            null,
            sortOrder,
        )
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values)).also(::changed)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update(table(uri), values, selection, selectionArgs).also { changed(uri) }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete(table(uri), selection, selectionArgs).also { changed(uri) }

    override fun getType(uri: Uri): String? = null

    private fun table(uri: Uri): String = when (uri.pathSegments.firstOrNull()) {
        "calendars" -> "Calendars"
        "events" -> "Events"
        "instances" -> "Instances"
        else -> throw IllegalArgumentException("Not served here: $uri")
    }

    /** Tells observers of the calendar (HomebaseApp watches Events) that [uri] changed. */
    private fun changed(uri: Uri) {
        RuntimeEnvironment.getApplication().contentResolver.notifyChange(uri, null)
    }

    companion object {
        val AUTHORITY: String = CalendarContract.AUTHORITY
    }
}
