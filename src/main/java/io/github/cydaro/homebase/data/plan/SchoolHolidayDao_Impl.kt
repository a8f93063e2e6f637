/*
 * Implements the holiday DAO on Room's connection API, with every column read and written as text.
 * The insert adapter is built once in init and reused by every upsert. Writes run through
 * performSuspending, and replaceWindow wraps the interface's own delete-then-insert body in one
 * transaction. overlapping returns a Flow that Room re-runs whenever the school_holidays table
 * changes.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class SchoolHolidayDao_Impl(
  __db: RoomDatabase,
) : SchoolHolidayDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSchoolHolidayEntity: EntityInsertAdapter<SchoolHolidayEntity>
  init {
    this.__db = __db
    // A row whose key conflicts with an existing one replaces it rather than failing; bind
    // positions 1 to 5 must follow this column list.
    this.__insertAdapterOfSchoolHolidayEntity = object : EntityInsertAdapter<SchoolHolidayEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `school_holidays` (`name`,`kind`,`startsOn`,`endsOn`,`memberIds`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SchoolHolidayEntity) {
        statement.bindText(1, entity.name)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.startsOn)
        statement.bindText(4, entity.endsOn)
        statement.bindText(5, entity.memberIds)
      }
    }
  }

  /**
   * The false and true flags request a writable connection and a transaction.
   */
  public override suspend fun upsert(rows: List<SchoolHolidayEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolHolidayEntity.insert(_connection, rows)
  }

  public override suspend fun replaceWindow(
    from: String,
    to: String,
    rows: List<SchoolHolidayEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    // Runs the interface's default body, deleteOverlapping then upsert, inside the outer
    // transaction, so a failing insert also rolls back the delete.
    super@SchoolHolidayDao_Impl.replaceWindow(from, to, rows)
  }

  public override fun overlapping(from: String, to: String): Flow<List<SchoolHolidayEntity>> {
    val _sql: String = "SELECT * FROM school_holidays WHERE startsOn <= ? AND endsOn >= ? ORDER BY startsOn, name"
    // The table list is what the Flow watches: any write to school_holidays makes it query and
    // emit again.
    return createFlow(__db, false, arrayOf("school_holidays")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds follow placeholder order in the SQL, so the first is to and the second is from.
        // Overlap uses string comparison, with shared endpoints included: a span "03".."05"
        // matches the window "05".."09" because "03" <= "09" and "05" >= "05".
        _stmt.bindText(_argIndex, to)
        _argIndex = 2
        _stmt.bindText(_argIndex, from)
        // Column positions are looked up by name once, before any row is stepped, and a missing
        // column throws here.
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfStartsOn: Int = getColumnIndexOrThrow(_stmt, "startsOn")
        val _columnIndexOfEndsOn: Int = getColumnIndexOrThrow(_stmt, "endsOn")
        val _columnIndexOfMemberIds: Int = getColumnIndexOrThrow(_stmt, "memberIds")
        val _result: MutableList<SchoolHolidayEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolHolidayEntity
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpStartsOn: String
          _tmpStartsOn = _stmt.getText(_columnIndexOfStartsOn)
          val _tmpEndsOn: String
          _tmpEndsOn = _stmt.getText(_columnIndexOfEndsOn)
          val _tmpMemberIds: String
          _tmpMemberIds = _stmt.getText(_columnIndexOfMemberIds)
          _item = SchoolHolidayEntity(_tmpName,_tmpKind,_tmpStartsOn,_tmpEndsOn,_tmpMemberIds)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement even if reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOverlapping(from: String, to: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM school_holidays WHERE startsOn <= ? AND endsOn >= ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, to)
      _argIndex = 2
      _stmt.bindText(_argIndex, from)
      _stmt.step()
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM school_holidays"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No converters are needed because every column is bound and read as plain text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
