/*
 * Implements PendingSosDao over the pending_sos table through the given RoomDatabase. add goes
 * through an INSERT OR REPLACE adapter, so adding a press again with the same id overwrites the
 * earlier row. all reads every row once, ordered by startedAt, while delete and clear each run one
 * DELETE. Every call goes through performSuspending: writes run in a transaction, reads run
 * read-only without one. Each prepared statement is closed in a finally block.
 */
package io.github.cydaro.homebase.data.sos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class PendingSosDao_Impl(
  __db: RoomDatabase,
) : PendingSosDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and used by every call to add.
   */
  private val __insertAdapterOfPendingSos: EntityInsertAdapter<PendingSos>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingSos = object : EntityInsertAdapter<PendingSos>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pending_sos` (`id`,`startedAt`,`lat`,`lng`,`accuracy`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingSos) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.startedAt)
        // A press without a fix stores NULL for each location column.
        val _tmpLat: Double? = entity.lat
        if (_tmpLat == null) {
          statement.bindNull(3)
        } else {
          statement.bindDouble(3, _tmpLat)
        }
        val _tmpLng: Double? = entity.lng
        if (_tmpLng == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpLng)
        }
        val _tmpAccuracy: Float? = entity.accuracy
        if (_tmpAccuracy == null) {
          statement.bindNull(5)
        } else {
          // accuracy is a Float but is stored through bindDouble; all() narrows it back with
          // toFloat, so no precision is lost on the round trip.
          statement.bindDouble(5, _tmpAccuracy.toDouble())
        }
      }
    }
  }

  /**
   * Inserts the single row inside one write transaction.
   */
  public override suspend fun add(sos: PendingSos): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfPendingSos.insert(_connection, sos)
  }

  public override suspend fun all(): List<PendingSos> {
    val _sql: String = "SELECT * FROM pending_sos ORDER BY startedAt"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
        val _result: MutableList<PendingSos> = mutableListOf()
        // Each location column is checked with isNull, so a press saved without a fix comes back
        // with null lat, lng and accuracy rather than zeros.
        while (_stmt.step()) {
          val _item: PendingSos
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpLat: Double?
          if (_stmt.isNull(_columnIndexOfLat)) {
            _tmpLat = null
          } else {
            _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          }
          val _tmpLng: Double?
          if (_stmt.isNull(_columnIndexOfLng)) {
            _tmpLng = null
          } else {
            _tmpLng = _stmt.getDouble(_columnIndexOfLng)
          }
          val _tmpAccuracy: Float?
          if (_stmt.isNull(_columnIndexOfAccuracy)) {
            _tmpAccuracy = null
          } else {
            _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
          }
          _item = PendingSos(_tmpId,_tmpStartedAt,_tmpLat,_tmpLng,_tmpAccuracy)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: String) {
    val _sql: String = "DELETE FROM pending_sos WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // An id that matches no row deletes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear() {
    val _sql: String = "DELETE FROM pending_sos"
    // Has no WHERE clause, so every pending press is removed in one statement.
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
