/*
 * Backs PlanListDao with SQL over two tables, lists and list_suggestions. Both insert adapters use
 * INSERT OR REPLACE, so a row that conflicts with a stored one on a unique key replaces it instead
 * of failing. One-statement writes go through execute, and every read of lists goes through
 * readLists. Only all() is a Flow, which createFlow runs again when lists changes; snapshot, get
 * and suggestions each read once. replaceAll and replaceSuggestions run the interface's default
 * bodies, each inside one transaction.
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

public class PlanListDao_Impl(
  __db: RoomDatabase,
) : PlanListDao {
  private val __db: RoomDatabase

  /**
   * Binds all twelve list columns in the order the INSERT names them.
   */
  private val __insertAdapterOfListEntity: EntityInsertAdapter<ListEntity>

  private val __insertAdapterOfSuggestionEntity: EntityInsertAdapter<SuggestionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfListEntity = object : EntityInsertAdapter<ListEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `lists` (`id`,`name`,`emoji`,`createdBy`,`leftCount`,`doneCount`,`forMemberIds`,`nextDue`,`activeMemberId`,`activeAt`,`sort`,`placeIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ListEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        // Each nullable field is bound with bindNull when it is absent, because bindText and
        // bindLong take only non-null values.
        val _tmpEmoji: String? = entity.emoji
        if (_tmpEmoji == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEmoji)
        }
        val _tmpCreatedBy: Long? = entity.createdBy
        if (_tmpCreatedBy == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCreatedBy)
        }
        statement.bindLong(5, entity.leftCount.toLong())
        statement.bindLong(6, entity.doneCount.toLong())
        statement.bindText(7, entity.forMemberIds)
        val _tmpNextDue: String? = entity.nextDue
        if (_tmpNextDue == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpNextDue)
        }
        val _tmpActiveMemberId: Long? = entity.activeMemberId
        if (_tmpActiveMemberId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpActiveMemberId)
        }
        val _tmpActiveAt: Long? = entity.activeAt
        if (_tmpActiveAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpActiveAt)
        }
        statement.bindLong(11, entity.sort.toLong())
        statement.bindText(12, entity.placeIds)
      }
    }
    // A suggestion that conflicts with a stored row replaces it, so the stored count is
    // overwritten, not added to.
    this.__insertAdapterOfSuggestionEntity = object : EntityInsertAdapter<SuggestionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `list_suggestions` (`text`,`count`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SuggestionEntity) {
        statement.bindText(1, entity.text)
        statement.bindLong(2, entity.count.toLong())
      }
    }
  }

  /**
   * Every row in the list is written inside one write transaction.
   */
  public override suspend fun upsert(rows: List<ListEntity>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfListEntity.insert(_connection, rows)
  }

  public override suspend fun addSuggestions(rows: List<SuggestionEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSuggestionEntity.insert(_connection, rows)
  }

  public override suspend fun replaceAll(rows: List<ListEntity>): Unit =
      performInTransactionSuspending(__db) {
    // super is the interface's default replaceAll. Wrapping it in a transaction makes its writes
    // commit together or roll back together. replaceSuggestions below does the same for its own
    // body.
    super@PlanListDao_Impl.replaceAll(rows)
  }

  public override suspend fun replaceSuggestions(rows: List<SuggestionEntity>): Unit =
      performInTransactionSuspending(__db) {
    super@PlanListDao_Impl.replaceSuggestions(rows)
  }

  public override fun all(): Flow<List<ListEntity>> {
    // sort decides the order and id breaks ties. For example, two lists with sort 0 and ids 7 and
    // 3 come out as 3, then 7.
    val _sql: String = "SELECT * FROM lists ORDER BY sort, id"
    return createFlow(__db, false, arrayOf("lists")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readLists(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun snapshot(): List<ListEntity> {
    // Has no ORDER BY, so rows come back in whatever order SQLite returns them. The result is read
    // once, not as a Flow.
    val _sql: String = "SELECT * FROM lists"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readLists(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun `get`(id: Long): ListEntity? {
    val _sql: String = "SELECT * FROM lists WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // An id with no row gives an empty list, which firstOrNull turns into null.
        readLists(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear() {
    // Removes every list. The suggestions table is left as it is.
    execute("DELETE FROM lists") {}
  }

  public override suspend fun adjust(
    id: Long,
    dLeft: Int,
    dDone: Int,
  ) {
    // The deltas are added in SQL, so the counters change relative to the stored values without
    // reading them first. For example, a list with leftCount 3 and doneCount 1 has 2 and 2 after
    // adjust(id, -1, 1). An id with no row changes nothing.
    execute("UPDATE lists SET leftCount = leftCount + ?, doneCount = doneCount + ? WHERE id = ?") {
      it.bindLong(1, dLeft.toLong())
      it.bindLong(2, dDone.toLong())
      it.bindLong(3, id)
    }
  }

  public override suspend fun suggestions(): List<SuggestionEntity> {
    // Highest count first, with ties ordered by text. For example, "milk" with count 4 comes
    // before "tea" with count 4, and both come before "bread" with count 2.
    val _sql: String = "SELECT * FROM list_suggestions ORDER BY count DESC, text"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _result: MutableList<SuggestionEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(SuggestionEntity(_stmt.getText(_columnIndexOfText),
              _stmt.getLong(_columnIndexOfCount).toInt()))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearSuggestions() {
    // Empties list_suggestions only; rows in lists stay.
    execute("DELETE FROM list_suggestions") {}
  }

  public override suspend fun delete(id: Long) {
    // Deleting an id that has no row is a no-op and raises no error.
    execute("DELETE FROM lists WHERE id = ?") { it.bindLong(1, id) }
  }

  /** Runs one write statement, with [bind] setting its arguments. */
  private suspend fun execute(_sql: String, bind: (SQLiteStatement) -> Unit): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      bind(_stmt)
      // Each call prepares its own statement and runs it in a write transaction. finally closes
      // the statement even when bind or step throws.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /** Every SELECT of lists reads all its columns, so they share this row reader. */
  private fun readLists(_stmt: SQLiteStatement): List<ListEntity> {
    // Indexes are found by column name, so every SELECT * can share this reader whatever its
    // column order. A missing column throws before any row is read.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfEmoji: Int = getColumnIndexOrThrow(_stmt, "emoji")
    val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
    val _columnIndexOfLeftCount: Int = getColumnIndexOrThrow(_stmt, "leftCount")
    val _columnIndexOfDoneCount: Int = getColumnIndexOrThrow(_stmt, "doneCount")
    val _columnIndexOfForMemberIds: Int = getColumnIndexOrThrow(_stmt, "forMemberIds")
    val _columnIndexOfNextDue: Int = getColumnIndexOrThrow(_stmt, "nextDue")
    val _columnIndexOfActiveMemberId: Int = getColumnIndexOrThrow(_stmt, "activeMemberId")
    val _columnIndexOfActiveAt: Int = getColumnIndexOrThrow(_stmt, "activeAt")
    val _columnIndexOfSort: Int = getColumnIndexOrThrow(_stmt, "sort")
    val _columnIndexOfPlaceIds: Int = getColumnIndexOrThrow(_stmt, "placeIds")
    val _result: MutableList<ListEntity> = mutableListOf()
    while (_stmt.step()) {
      // Nullable columns are checked with isNull first, so a SQL NULL becomes a Kotlin null. The
      // counts and sort are narrowed from Long with toInt.
      _result.add(ListEntity(
          id = _stmt.getLong(_columnIndexOfId),
          name = _stmt.getText(_columnIndexOfName),
          emoji = if (_stmt.isNull(_columnIndexOfEmoji)) null else _stmt.getText(_columnIndexOfEmoji),
          createdBy = if (_stmt.isNull(_columnIndexOfCreatedBy)) null else _stmt.getLong(_columnIndexOfCreatedBy),
          leftCount = _stmt.getLong(_columnIndexOfLeftCount).toInt(),
          doneCount = _stmt.getLong(_columnIndexOfDoneCount).toInt(),
          forMemberIds = _stmt.getText(_columnIndexOfForMemberIds),
          nextDue = if (_stmt.isNull(_columnIndexOfNextDue)) null else _stmt.getText(_columnIndexOfNextDue),
          activeMemberId = if (_stmt.isNull(_columnIndexOfActiveMemberId)) null else _stmt.getLong(_columnIndexOfActiveMemberId),
          activeAt = if (_stmt.isNull(_columnIndexOfActiveAt)) null else _stmt.getLong(_columnIndexOfActiveAt),
          sort = _stmt.getLong(_columnIndexOfSort).toInt(),
          placeIds = _stmt.getText(_columnIndexOfPlaceIds),
      ))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
