/*
 * Implements the pending-list-op DAO on a Room database by preparing SQLite statements directly on
 * the connection that performSuspending or createFlow hands in. Writes (add, delete,
 * deleteForList, clear) pass false for read-only and true for transaction. Reads pass true and
 * false. Each method prepares its statement, binds arguments from index 1, steps it, and closes it
 * in a finally block, so a failing step still releases the statement. The insert adapter is built
 * once in init and reused by every add call.
 */
package io.github.cydaro.homebase.data.plan

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

public class PendingListOpDao_Impl(
  __db: RoomDatabase,
) : PendingListOpDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPendingListOp: EntityInsertAdapter<PendingListOp>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingListOp = object : EntityInsertAdapter<PendingListOp>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `pending_list_ops` (`id`,`listId`,`json`) VALUES (nullif(?, 0),?,?)"

      // Bind positions 1 to 3 follow the column order id, listId, json in the INSERT.
      protected override fun bind(statement: SQLiteStatement, entity: PendingListOp) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.listId)
        statement.bindText(3, entity.json)
      }
    }
  }

  public override suspend fun add(op: PendingListOp): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfPendingListOp.insert(_connection, op)
  }

  public override suspend fun all(): List<PendingListOp> {
    val _sql: String = "SELECT * FROM pending_list_ops ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up by name once, before the row loop. A missing column throws
        // instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<PendingListOp> = mutableListOf()
        // Each step() advances one row, in ascending id order. If the table has no rows, the loop
        // never runs and an empty list is returned.
        while (_stmt.step()) {
          val _item: PendingListOp
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = PendingListOp(_tmpId,_tmpListId,_tmpJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun forList(listId: Long): List<PendingListOp> {
    val _sql: String = "SELECT * FROM pending_list_ops WHERE listId = ? ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // listId fills the single placeholder before the column lookups and the first step().
        _stmt.bindLong(_argIndex, listId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<PendingListOp> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingListOp
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = PendingListOp(_tmpId,_tmpListId,_tmpJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun waiting(listId: Long): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM pending_list_ops WHERE listId = ?"
    // Passing the table name pending_list_ops makes the flow re-run the count after any write to
    // that table, including writes for other lists.
    return createFlow(__db, false, arrayOf("pending_list_ops")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, listId)
        val _result: Int
        // COUNT(*) yields one row even when nothing matches, so the else branch only guards
        // against an absent row. The Long count is narrowed with toInt().
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pending_list_ops"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The IN clause gets one placeholder per id, so the SQL text depends on ids.size. For example,
   * three ids give IN (?,?,?).
   */
  public override suspend fun delete(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_list_ops WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order at positions 1..n, one per placeholder.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // For a DELETE, a single step() runs the whole statement, and its Boolean result is
        // discarded.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteForList(listId: Long) {
    val _sql: String = "DELETE FROM pending_list_ops WHERE listId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, listId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear() {
    val _sql: String = "DELETE FROM pending_list_ops"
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
     * The list is empty because every column maps to a plain Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
