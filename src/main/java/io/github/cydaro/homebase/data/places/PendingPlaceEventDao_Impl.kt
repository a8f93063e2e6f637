/*
 * Implements the pending-event DAO on a Room database, and each operation runs through
 * performSuspending with read-only and transaction flags. The insert adapter built in init binds
 * an event's four fields to positional parameters. all() maps each result row back into an event.
 * The enter flag is stored as the integer 1 or 0. Every prepared statement is closed in a finally
 * block, even when a step or a column lookup throws.
 */
package io.github.cydaro.homebase.data.places

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class PendingPlaceEventDao_Impl(
  __db: RoomDatabase,
) : PendingPlaceEventDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfPendingPlaceEvent: EntityInsertAdapter<PendingPlaceEvent>
  /**
   * The constructor parameter shadows the property of the same name, so the property must be
   * assigned through this.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfPendingPlaceEvent = object : EntityInsertAdapter<PendingPlaceEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `pending_place_events` (`id`,`placeId`,`enter`,`occurredAt`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingPlaceEvent) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.placeId)
        val _tmp: Int = if (entity.enter) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.occurredAt)
      }
    }
  }

  /**
   * The flags mark this as a write (not read-only) that runs inside a transaction.
   */
  public override suspend fun add(event: PendingPlaceEvent): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfPendingPlaceEvent.insert(_connection, event)
  }

  public override suspend fun all(): List<PendingPlaceEvent> {
    val _sql: String = "SELECT * FROM pending_place_events ORDER BY occurredAt ASC"
    // This is a read-only query, so it runs without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up once by name, before any row is read, and a missing column
        // throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPlaceId: Int = getColumnIndexOrThrow(_stmt, "placeId")
        val _columnIndexOfEnter: Int = getColumnIndexOrThrow(_stmt, "enter")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _result: MutableList<PendingPlaceEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingPlaceEvent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPlaceId: Long
          _tmpPlaceId = _stmt.getLong(_columnIndexOfPlaceId)
          val _tmpEnter: Boolean
          val _tmp: Int
          // Any nonzero value reads as true, not only the 1 written by bind.
          _tmp = _stmt.getLong(_columnIndexOfEnter).toInt()
          _tmpEnter = _tmp != 0
          val _tmpOccurredAt: Long
          _tmpOccurredAt = _stmt.getLong(_columnIndexOfOccurredAt)
          _item = PendingPlaceEvent(_tmpId,_tmpPlaceId,_tmpEnter,_tmpOccurredAt)
          _result.add(_item)
        }
        // An empty table yields an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: String): Unit {
    val _sql: String = "DELETE FROM pending_place_events WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Deleting an id that is not present changes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM pending_place_events"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column is plain text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
