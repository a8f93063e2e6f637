/*
 * Backs MoneyMonthDao with SQLite statements bound by hand on a RoomDatabase. Writes reuse one
 * insert adapter and run as writable transactions. Reads prepare their SQL on each call, bind
 * arguments by position and map columns into MoneyMonthEntity or plain strings. Every statement is
 * closed in a finally block.
 */
package io.github.cydaro.homebase.data.money

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "REDUNDANT_PROJECTION", "RemoveRedundantSpreadOperator")
public class MoneyMonthDao_Impl(
  __db: RoomDatabase,
) : MoneyMonthDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMoneyMonthEntity: EntityInsertAdapter<MoneyMonthEntity>
  init {
    this.__db = __db
    // Placeholders 1 to 3 follow the column list order month, json, fetchedAt; OR REPLACE makes a
    // repeat put for the same month overwrite that row.
    this.__insertAdapterOfMoneyMonthEntity = object : EntityInsertAdapter<MoneyMonthEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `money_months` (`month`,`json`,`fetchedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MoneyMonthEntity) {
        statement.bindText(1, entity.month)
        statement.bindText(2, entity.json)
        statement.bindLong(3, entity.fetchedAt)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction.
   */
  public override suspend fun put(row: MoneyMonthEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfMoneyMonthEntity.insert(_connection, row)
  }

  public override fun observe(month: String): Flow<MoneyMonthEntity?> {
    val _sql: String = "SELECT * FROM money_months WHERE month = ?"
    // The flow re-runs this block whenever money_months is invalidated, so each put or clear
    // re-emits the current row for month.
    return createFlow(__db, false, arrayOf("money_months")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, month)
        // Indices are looked up by name because SELECT * fixes no column order; a missing column
        // throws.
        val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetchedAt")
        val _result: MoneyMonthEntity?
        if (_stmt.step()) {
          val _tmpMonth: String
          _tmpMonth = _stmt.getText(_columnIndexOfMonth)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpFetchedAt: Long
          _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
          _result = MoneyMonthEntity(_tmpMonth,_tmpJson,_tmpFetchedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun months(): List<String> {
    val _sql: String = "SELECT month FROM money_months"
    // Read-only and outside a transaction, unlike put and clear.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Index 0 is month, the only selected column.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM money_months"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // One step runs the DELETE; it returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column is a String or Long bound directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
