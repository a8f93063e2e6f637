package io.github.cydaro.homebase.data.plan

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class HolidayDao_Impl(
  __db: RoomDatabase,
) : HolidayDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfHolidayEntity: EntityInsertAdapter<HolidayEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfHolidayEntity = object : EntityInsertAdapter<HolidayEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `holidays` (`date`,`name`,`nationwide`,`states`,`memberIds`,`tentative`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HolidayEntity) {
        statement.bindText(1, entity.date)
        statement.bindText(2, entity.name)
        val _tmp: Int = if (entity.nationwide) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.states)
        statement.bindText(5, entity.memberIds)
        val _tmp_1: Int = if (entity.tentative) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
      }
    }
  }

  public override suspend fun upsert(rows: List<HolidayEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHolidayEntity.insert(_connection, rows)
  }

  public override suspend fun replaceWindow(
    from: String,
    to: String,
    rows: List<HolidayEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    super@HolidayDao_Impl.replaceWindow(from, to, rows)
  }

  public override fun between(from: String, to: String): Flow<List<HolidayEntity>> {
    val _sql: String = "SELECT * FROM holidays WHERE date >= ? AND date <= ? ORDER BY date, name"
    return createFlow(__db, false, arrayOf("holidays")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, from)
        _argIndex = 2
        _stmt.bindText(_argIndex, to)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNationwide: Int = getColumnIndexOrThrow(_stmt, "nationwide")
        val _columnIndexOfStates: Int = getColumnIndexOrThrow(_stmt, "states")
        val _columnIndexOfMemberIds: Int = getColumnIndexOrThrow(_stmt, "memberIds")
        val _columnIndexOfTentative: Int = getColumnIndexOrThrow(_stmt, "tentative")
        val _result: MutableList<HolidayEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HolidayEntity
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNationwide: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNationwide).toInt()
          _tmpNationwide = _tmp != 0
          val _tmpStates: String
          _tmpStates = _stmt.getText(_columnIndexOfStates)
          val _tmpMemberIds: String
          _tmpMemberIds = _stmt.getText(_columnIndexOfMemberIds)
          val _tmpTentative: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTentative).toInt()
          _tmpTentative = _tmp_1 != 0
          _item = HolidayEntity(_tmpDate,_tmpName,_tmpNationwide,_tmpStates,_tmpMemberIds,_tmpTentative)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBetween(from: String, to: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM holidays WHERE date >= ? AND date <= ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, from)
      _argIndex = 2
      _stmt.bindText(_argIndex, to)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM holidays"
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
