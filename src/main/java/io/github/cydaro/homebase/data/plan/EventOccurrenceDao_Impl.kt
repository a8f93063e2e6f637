/*
 * Backs EventOccurrenceDao against the event_occurrences table. Inserts go through the adapter set
 * up in init, and the one-statement writes share execute. Both reads share readOccurrences and are
 * Flows that createFlow runs again whenever the table changes. Time windows are given as fromMs
 * and toMs and are matched by overlap rather than containment. replaceWindow defers to the
 * interface's default body and wraps it in one transaction.
 */
package io.github.cydaro.homebase.data.plan

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class EventOccurrenceDao_Impl(
  __db: RoomDatabase,
) : EventOccurrenceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOccurrenceEntity: EntityInsertAdapter<OccurrenceEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE of all 26 columns; see OccurrenceInsertAdapter.
    this.__insertAdapterOfOccurrenceEntity = OccurrenceInsertAdapter()
  }

  /**
   * The whole list is passed to the adapter inside one write transaction, so either all of its
   * rows are written or none are.
   */
  public override suspend fun upsert(rows: List<OccurrenceEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfOccurrenceEntity.insert(_connection, rows)
  }

  public override suspend fun replaceWindow(
    fromMs: Long,
    toMs: Long,
    rows: List<OccurrenceEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    // super here is the interface's default replaceWindow. Running it inside
    // performInTransactionSuspending means a failure partway through rolls back every step it had
    // already made.
    super@EventOccurrenceDao_Impl.replaceWindow(fromMs, toMs, rows)
  }

  public override fun overlapping(fromMs: Long, toMs: Long): Flow<List<OccurrenceEntity>> {
    // A row matches when it starts before toMs and ends after fromMs, which is why toMs is bound
    // first. With fromMs 100 and toMs 200: a row from 150 to 250 matches; a row from 200 to 300
    // does not, because 200 < 200 fails; a row from 50 to 100 does not, because 100 > 100 fails.
    val _sql: String = "SELECT * FROM event_occurrences WHERE startsAtMs < ? AND endsAtMs > ?"
    return createFlow(__db, false, arrayOf("event_occurrences")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, toMs)
        _stmt.bindLong(2, fromMs)
        readOccurrences(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOverlapping(fromMs: Long, toMs: Long) {
    // Uses the same overlap test and bind order as overlapping, so it deletes exactly the rows
    // that query would return for the same bounds.
    execute("DELETE FROM event_occurrences WHERE startsAtMs < ? AND endsAtMs > ?") {
      it.bindLong(1, toMs)
      it.bindLong(2, fromMs)
    }
  }

  public override suspend fun setPrepare(
    eventId: Long,
    occurrence: String,
    prepareJson: String,
    readyN: Int,
  ) {
    // Only the two prepare columns of the matching occurrence change. When no row has this eventId
    // and occurrence, the update touches nothing and raises no error.
    execute("UPDATE event_occurrences SET prepareJson = ?, readyN = ? WHERE eventId = ? AND occurrence = ?") {
      it.bindText(1, prepareJson)
      it.bindLong(2, readyN.toLong())
      it.bindLong(3, eventId)
      it.bindText(4, occurrence)
    }
  }

  public override fun find(eventId: Long, occurrence: String): Flow<OccurrenceEntity?> {
    // With LIMIT 1 and firstOrNull, the Flow emits null while no such occurrence exists, and emits
    // the row again after each change to the table.
    val _sql: String = "SELECT * FROM event_occurrences WHERE eventId = ? AND occurrence = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("event_occurrences")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, eventId)
        _stmt.bindText(2, occurrence)
        readOccurrences(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear() {
    // Has no WHERE clause, so it removes every occurrence regardless of time; the bind lambda is
    // empty.
    execute("DELETE FROM event_occurrences") {}
  }

  /** Runs one write statement, with [bind] setting its arguments. */
  private suspend fun execute(_sql: String, bind: (SQLiteStatement) -> Unit): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // bind runs before step so that every ? has its value when the statement executes. finally
      // closes the statement even if either call throws.
      bind(_stmt)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Both SELECTs read every column of event_occurrences, so they share this row reader. */
  private fun readOccurrences(_stmt: SQLiteStatement): List<OccurrenceEntity> {
    // Small local readers keep the row mapping short. col resolves a column name to its index and
    // throws if the column is absent. text, long and double return null for a SQL NULL. flag reads
    // 0 as false and any other number as true.
    fun col(name: String): Int = getColumnIndexOrThrow(_stmt, name)
    fun text(index: Int): String? = if (_stmt.isNull(index)) null else _stmt.getText(index)
    fun long(index: Int): Long? = if (_stmt.isNull(index)) null else _stmt.getLong(index)
    fun double(index: Int): Double? = if (_stmt.isNull(index)) null else _stmt.getDouble(index)
    fun flag(index: Int): Boolean = _stmt.getLong(index).toInt() != 0
    val _columnIndexOfEventId: Int = col("eventId")
    val _columnIndexOfOccurrence: Int = col("occurrence")
    val _columnIndexOfTitle: Int = col("title")
    val _columnIndexOfNotes: Int = col("notes")
    val _columnIndexOfStartsAtMs: Int = col("startsAtMs")
    val _columnIndexOfEndsAtMs: Int = col("endsAtMs")
    val _columnIndexOfAllDay: Int = col("allDay")
    val _columnIndexOfTz: Int = col("tz")
    val _columnIndexOfPlaceId: Int = col("placeId")
    val _columnIndexOfPlaceText: Int = col("placeText")
    val _columnIndexOfForMemberIds: Int = col("forMemberIds")
    val _columnIndexOfCreatedBy: Int = col("createdBy")
    val _columnIndexOfRepeatJson: Int = col("repeatJson")
    val _columnIndexOfReminders: Int = col("reminders")
    val _columnIndexOfChanged: Int = col("changed")
    val _columnIndexOfCanEdit: Int = col("canEdit")
    val _columnIndexOfPrepareJson: Int = col("prepareJson")
    val _columnIndexOfReadyN: Int = col("readyN")
    val _columnIndexOfReadyOf: Int = col("readyOf")
    val _columnIndexOfPrepListId: Int = col("prepListId")
    val _columnIndexOfPrepBuyBy: Int = col("prepBuyBy")
    val _columnIndexOfPrepBuyBySet: Int = col("prepBuyBySet")
    val _columnIndexOfPlaceAddress: Int = col("placeAddress")
    val _columnIndexOfPlaceLat: Int = col("placeLat")
    val _columnIndexOfPlaceLng: Int = col("placeLng")
    val _columnIndexOfArrivalsJson: Int = col("arrivalsJson")
    val _result: MutableList<OccurrenceEntity> = mutableListOf()
    while (_stmt.step()) {
      // Columns read directly with getText or getLong are treated as never NULL; only columns
      // routed through text, long or double may be null. readyN and readyOf are narrowed from Long
      // with toInt.
      _result.add(OccurrenceEntity(
          eventId = _stmt.getLong(_columnIndexOfEventId),
          occurrence = _stmt.getText(_columnIndexOfOccurrence),
          title = _stmt.getText(_columnIndexOfTitle),
          notes = text(_columnIndexOfNotes),
          startsAtMs = _stmt.getLong(_columnIndexOfStartsAtMs),
          endsAtMs = _stmt.getLong(_columnIndexOfEndsAtMs),
          allDay = flag(_columnIndexOfAllDay),
          tz = _stmt.getText(_columnIndexOfTz),
          placeId = long(_columnIndexOfPlaceId),
          placeText = text(_columnIndexOfPlaceText),
          forMemberIds = _stmt.getText(_columnIndexOfForMemberIds),
          createdBy = long(_columnIndexOfCreatedBy),
          repeatJson = text(_columnIndexOfRepeatJson),
          reminders = _stmt.getText(_columnIndexOfReminders),
          changed = flag(_columnIndexOfChanged),
          canEdit = flag(_columnIndexOfCanEdit),
          prepareJson = _stmt.getText(_columnIndexOfPrepareJson),
          readyN = _stmt.getLong(_columnIndexOfReadyN).toInt(),
          readyOf = _stmt.getLong(_columnIndexOfReadyOf).toInt(),
          prepListId = long(_columnIndexOfPrepListId),
          prepBuyBy = text(_columnIndexOfPrepBuyBy),
          prepBuyBySet = flag(_columnIndexOfPrepBuyBySet),
          placeAddress = text(_columnIndexOfPlaceAddress),
          placeLat = double(_columnIndexOfPlaceLat),
          placeLng = double(_columnIndexOfPlaceLng),
          arrivalsJson = _stmt.getText(_columnIndexOfArrivalsJson),
      ))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
