package io.github.cydaro.homebase.data.location

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class PendingPointDao_Impl(
  __db: RoomDatabase,
) : PendingPointDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfPendingPoint: EntityInsertAdapter<PendingPoint>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingPoint = object : EntityInsertAdapter<PendingPoint>() {
      // OR ABORT: a fix whose id is already queued fails with a constraint error.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `pending_points` (`id`,`lat`,`lng`,`accuracy`,`recordedAt`,`speed`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PendingPoint) {
        statement.bindText(1, entity.id)
        statement.bindDouble(2, entity.lat)
        statement.bindDouble(3, entity.lng)
        statement.bindDouble(4, entity.accuracy.toDouble())
        statement.bindLong(5, entity.recordedAt)
        // A fix without a speed stores NULL, which stays distinct from a stationary 0.
        val _tmpSpeed: Float? = entity.speed
        if (_tmpSpeed == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpSpeed.toDouble())
        }
      }
    }
  }

  protected override suspend fun insert(point: PendingPoint): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfPendingPoint.insert(_connection, point)
  }

  protected override suspend fun trimTo(keep: Int) {
    val _sql: String =
        "DELETE FROM pending_points WHERE rowid NOT IN (SELECT rowid FROM pending_points ORDER BY recordedAt DESC LIMIT ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, keep.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun oldest(limit: Int): List<PendingPoint> {
    val _sql: String = "SELECT * FROM pending_points ORDER BY recordedAt ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
        val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
        val _columnIndexOfAccuracy: Int = getColumnIndexOrThrow(_stmt, "accuracy")
        val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _result: MutableList<PendingPoint> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingPoint
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLat: Double
          _tmpLat = _stmt.getDouble(_columnIndexOfLat)
          val _tmpLng: Double
          _tmpLng = _stmt.getDouble(_columnIndexOfLng)
          val _tmpAccuracy: Float
          _tmpAccuracy = _stmt.getDouble(_columnIndexOfAccuracy).toFloat()
          val _tmpRecordedAt: Long
          _tmpRecordedAt = _stmt.getLong(_columnIndexOfRecordedAt)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          _item = PendingPoint(_tmpId,_tmpLat,_tmpLng,_tmpAccuracy,_tmpRecordedAt,_tmpSpeed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(ids: List<String>) {
    // One placeholder per id, so the statement is built on every call.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_points WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun count(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM pending_points"
    return createFlow(__db, false, arrayOf("pending_points")) { _connection ->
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

  public override suspend fun clear() {
    val _sql: String = "DELETE FROM pending_points"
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
