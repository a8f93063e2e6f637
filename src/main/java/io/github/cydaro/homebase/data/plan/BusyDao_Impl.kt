/*
 * Stores and reads per-member busy blocks through a RoomDatabase, with each operation preparing an
 * SQLite statement on a connection that Room's suspending helpers supply. Upserts go through one
 * insert adapter, and deletes and the overlap query bind their window bounds as text.
 * replaceWindow runs the interface's own body inside a transaction, so its delete and its upsert
 * commit or roll back together. overlapping returns a Flow that runs its query again whenever
 * busy_blocks is invalidated.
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

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNused"])
public class BusyDao_Impl(
  __db: RoomDatabase,
) : BusyDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBusyEntity: EntityInsertAdapter<BusyEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBusyEntity = object : EntityInsertAdapter<BusyEntity>() {
      // Every column is part of the primary key, so re-inserting an identical block replaces it
      // and leaves one row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `busy_blocks` (`memberId`,`start`,`end`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BusyEntity) {
        statement.bindLong(1, entity.memberId)
        statement.bindText(2, entity.start)
        statement.bindText(3, entity.end)
      }
    }
  }

  /**
   * The flags mark this as a write that runs inside a transaction; an empty list inserts nothing.
   */
  public override suspend fun upsert(rows: List<BusyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBusyEntity.insert(_connection, rows)
  }

  public override suspend fun replaceWindow(
    from: String,
    to: String,
    rows: List<BusyEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    // The delegated body calls deleteOverlapping and then upsert, and both join the single
    // transaction opened here.
    super@BusyDao_Impl.replaceWindow(from, to, rows)
  }

  public override fun overlapping(from: String, to: String): Flow<List<BusyEntity>> {
    val _sql: String = "SELECT * FROM busy_blocks WHERE start < ? AND `end` > ? ORDER BY start"
    return createFlow(__db, false, arrayOf("busy_blocks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The first placeholder belongs to "start < ?" and takes to; the second takes from. For
        // the window 10:00 to 12:00, a block from 11:00 to 13:00 matches, while one from 12:00 to
        // 13:00 does not, because its start is not before to.
        _stmt.bindText(_argIndex, to)
        _argIndex = 2
        _stmt.bindText(_argIndex, from)
        val _columnIndexOfMemberId: Int = getColumnIndexOrThrow(_stmt, "memberId")
        val _columnIndexOfStart: Int = getColumnIndexOrThrow(_stmt, "start")
        val _columnIndexOfEnd: Int = getColumnIndexOrThrow(_stmt, "end")
        val _result: MutableList<BusyEntity> = mutableListOf()
        // Each step yields one row, and a window with no rows produces an empty list.
        while (_stmt.step()) {
          val _item: BusyEntity
          val _tmpMemberId: Long
          _tmpMemberId = _stmt.getLong(_columnIndexOfMemberId)
          val _tmpStart: String
          _tmpStart = _stmt.getText(_columnIndexOfStart)
          val _tmpEnd: String
          _tmpEnd = _stmt.getText(_columnIndexOfEnd)
          _item = BusyEntity(_tmpMemberId,_tmpStart,_tmpEnd)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOverlapping(from: String, to: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM busy_blocks WHERE start < ? AND `end` > ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, to)
      _argIndex = 2
      _stmt.bindText(_argIndex, from)
      // One step runs the delete, which returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM busy_blocks"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
