/*
 * Moves `ListItemEntity` objects into and out of the `list_items` SQLite table through Room's
 * connection API. All writes of whole entities go through one insert adapter, built in the
 * constructor, which binds the thirteen columns in a fixed order. Every read prepares its own
 * statement, looks up column indexes by name and rebuilds one entity per row. Reads come in two
 * shapes: Flow-returning queries that Room re-runs whenever `list_items` is invalidated by a
 * write, and suspend "Now" variants that run once and return a plain list. `replaceForList` runs
 * the interface's own default body, but inside a single transaction.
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

/**
 * Implements `PlanItemDao` against one `RoomDatabase`; the suppressions only quiet warnings and
 * change no behaviour.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PlanItemDao_Impl(
  __db: RoomDatabase,
) : PlanItemDao {
  /**
   * The database that every method here runs against, whether through `performSuspending`,
   * `createFlow` or `performInTransactionSuspending`; it is set once in `init` and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused by every `upsert` call, so the insert SQL and binding logic
   * live in one place.
   */
  private val __insertAdapterOfListItemEntity: EntityInsertAdapter<ListItemEntity>
  init {
    this.__db = __db
    // The adapter pairs the SQL text with a `bind` that fills its thirteen placeholders for one
    // entity; `insert` runs that pair once per entity in the list it receives.
    this.__insertAdapterOfListItemEntity = object : EntityInsertAdapter<ListItemEntity>() {
      // `INSERT OR REPLACE` means a row that hits a uniqueness conflict is removed and the new row
      // written in its place, so an upsert overwrites every column of an existing item rather than
      // merging into it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `list_items` (`id`,`listId`,`text`,`position`,`createdBy`,`assigneeId`,`assignedBy`,`dueOn`,`remind`,`doneAt`,`doneBy`,`forEventJson`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // SQLite placeholders are numbered from 1 in the order of the column list above, so index 5
      // is `createdBy` and index 13 is `createdAt`; adding or reordering a column means changing
      // both the SQL and these indexes together.
      protected override fun bind(statement: SQLiteStatement, entity: ListItemEntity) {
        // `id`, `listId`, `text` and `position` are bound without a null check because the entity
        // declares them non-null; `position` is a Double, so fractional orderings such as 1.5
        // between 1.0 and 2.0 are stored exactly as given.
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.listId)
        statement.bindText(3, entity.text)
        statement.bindDouble(4, entity.position)
        // Each nullable field binds an explicit SQL NULL when absent, so the column is cleared
        // rather than left holding the old row's value after a replace.
        val _tmpCreatedBy: Long? = entity.createdBy
        if (_tmpCreatedBy == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpCreatedBy)
        }
        val _tmpAssigneeId: Long? = entity.assigneeId
        if (_tmpAssigneeId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpAssigneeId)
        }
        val _tmpAssignedBy: Long? = entity.assignedBy
        if (_tmpAssignedBy == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpAssignedBy)
        }
        val _tmpDueOn: String? = entity.dueOn
        if (_tmpDueOn == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpDueOn)
        }
        // `remind` has no boolean column type, so it is stored as an integer: true becomes 1 and
        // false becomes 0.
        val _tmp: Int = if (entity.remind) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpDoneAt: Long? = entity.doneAt
        if (_tmpDoneAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpDoneAt)
        }
        val _tmpDoneBy: Long? = entity.doneBy
        if (_tmpDoneBy == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDoneBy)
        }
        val _tmpForEventJson: String? = entity.forEventJson
        if (_tmpForEventJson == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpForEventJson)
        }
        val _tmpCreatedAt: Long? = entity.createdAt
        if (_tmpCreatedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpCreatedAt)
        }
      }
    }
  }

  /**
   * Arguments are the database, read-only = false and in-transaction = true, so the whole list is
   * written in one transaction: an exception on any row aborts the batch, and an empty list writes
   * nothing.
   */
  public override suspend fun upsert(rows: List<ListItemEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfListItemEntity.insert(_connection, rows)
  }

  /**
   * Runs the default `replaceForList` body declared on `PlanItemDao` inside one transaction, so
   * all of its database calls commit together or not at all.
   */
  public override suspend fun replaceForList(listId: Long, rows: List<ListItemEntity>): Unit =
      performInTransactionSuspending(__db) {
    super@PlanItemDao_Impl.replaceForList(listId, rows)
  }

  /**
   * Returns a Flow that runs the query on collection and again each time Room sees `list_items`
   * change, emitting a fresh list each time.
   */
  public override fun forList(listId: Long): Flow<List<ListItemEntity>> {
    // Rows are sorted by `position` and then by `id` as a tiebreak, so two items that both sit at
    // position 1.0 with ids "a" and "b" always come out in the order "a", "b".
    val _sql: String = "SELECT * FROM list_items WHERE listId = ? ORDER BY position, id"
    // The `false` says the query need not run inside a transaction; the array names the tables
    // whose changes make the Flow re-query.
    return createFlow(__db, false, arrayOf("list_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The list id fills the query's only placeholder, at index 1.
        _stmt.bindLong(_argIndex, listId)
        // Because the query uses `SELECT *`, column positions are looked up by name instead of
        // being assumed; a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfAssigneeId: Int = getColumnIndexOrThrow(_stmt, "assigneeId")
        val _columnIndexOfAssignedBy: Int = getColumnIndexOrThrow(_stmt, "assignedBy")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfRemind: Int = getColumnIndexOrThrow(_stmt, "remind")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfDoneBy: Int = getColumnIndexOrThrow(_stmt, "doneBy")
        val _columnIndexOfForEventJson: Int = getColumnIndexOrThrow(_stmt, "forEventJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ListItemEntity> = mutableListOf()
        // `step()` advances one row and returns false after the last, so a list with no items
        // yields an empty list, never null.
        while (_stmt.step()) {
          val _item: ListItemEntity
          val _tmpId: String
          // Non-null entity fields are read without an `isNull` check; a NULL stored in one of
          // these columns would not come back as Kotlin null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpPosition: Double
          _tmpPosition = _stmt.getDouble(_columnIndexOfPosition)
          // Nullable columns are tested with `isNull` first, because `getLong` on a NULL yields 0
          // and would make an unset id look like a real one.
          val _tmpCreatedBy: Long?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy)
          }
          val _tmpAssigneeId: Long?
          if (_stmt.isNull(_columnIndexOfAssigneeId)) {
            _tmpAssigneeId = null
          } else {
            _tmpAssigneeId = _stmt.getLong(_columnIndexOfAssigneeId)
          }
          val _tmpAssignedBy: Long?
          if (_stmt.isNull(_columnIndexOfAssignedBy)) {
            _tmpAssignedBy = null
          } else {
            _tmpAssignedBy = _stmt.getLong(_columnIndexOfAssignedBy)
          }
          val _tmpDueOn: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn = null
          } else {
            _tmpDueOn = _stmt.getText(_columnIndexOfDueOn)
          }
          val _tmpRemind: Boolean
          val _tmp: Int
          // Any nonzero stored value reads back as true, so 1 and also 2 both give `remind =
          // true`, while only 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfRemind).toInt()
          _tmpRemind = _tmp != 0
          val _tmpDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfDoneAt)) {
            _tmpDoneAt = null
          } else {
            _tmpDoneAt = _stmt.getLong(_columnIndexOfDoneAt)
          }
          val _tmpDoneBy: Long?
          if (_stmt.isNull(_columnIndexOfDoneBy)) {
            _tmpDoneBy = null
          } else {
            _tmpDoneBy = _stmt.getLong(_columnIndexOfDoneBy)
          }
          val _tmpForEventJson: String?
          if (_stmt.isNull(_columnIndexOfForEventJson)) {
            _tmpForEventJson = null
          } else {
            _tmpForEventJson = _stmt.getText(_columnIndexOfForEventJson)
          }
          val _tmpCreatedAt: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          // Arguments go to the constructor positionally in the same order as the table's columns,
          // so the order here must match `ListItemEntity`'s parameter list.
          _item =
              ListItemEntity(_tmpId,_tmpListId,_tmpText,_tmpPosition,_tmpCreatedBy,_tmpAssigneeId,_tmpAssignedBy,_tmpDueOn,_tmpRemind,_tmpDoneAt,_tmpDoneBy,_tmpForEventJson,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing here releases the prepared statement on both the normal and the exception path.
        _stmt.close()
      }
    }
  }

  /**
   * Same filter as `forList`, but run once: read-only = true and in-transaction = false. With no
   * ORDER BY, the row order is whatever SQLite returns and may differ from `forList`.
   */
  public override suspend fun forListNow(listId: Long): List<ListItemEntity> {
    val _sql: String = "SELECT * FROM list_items WHERE listId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the list id to the single placeholder exactly as `forList` does; the column
        // lookups and row mapping that follow match it field for field.
        _stmt.bindLong(_argIndex, listId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfAssigneeId: Int = getColumnIndexOrThrow(_stmt, "assigneeId")
        val _columnIndexOfAssignedBy: Int = getColumnIndexOrThrow(_stmt, "assignedBy")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfRemind: Int = getColumnIndexOrThrow(_stmt, "remind")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfDoneBy: Int = getColumnIndexOrThrow(_stmt, "doneBy")
        val _columnIndexOfForEventJson: Int = getColumnIndexOrThrow(_stmt, "forEventJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ListItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ListItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpPosition: Double
          _tmpPosition = _stmt.getDouble(_columnIndexOfPosition)
          val _tmpCreatedBy: Long?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy)
          }
          val _tmpAssigneeId: Long?
          if (_stmt.isNull(_columnIndexOfAssigneeId)) {
            _tmpAssigneeId = null
          } else {
            _tmpAssigneeId = _stmt.getLong(_columnIndexOfAssigneeId)
          }
          val _tmpAssignedBy: Long?
          if (_stmt.isNull(_columnIndexOfAssignedBy)) {
            _tmpAssignedBy = null
          } else {
            _tmpAssignedBy = _stmt.getLong(_columnIndexOfAssignedBy)
          }
          val _tmpDueOn: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn = null
          } else {
            _tmpDueOn = _stmt.getText(_columnIndexOfDueOn)
          }
          val _tmpRemind: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRemind).toInt()
          _tmpRemind = _tmp != 0
          val _tmpDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfDoneAt)) {
            _tmpDoneAt = null
          } else {
            _tmpDoneAt = _stmt.getLong(_columnIndexOfDoneAt)
          }
          val _tmpDoneBy: Long?
          if (_stmt.isNull(_columnIndexOfDoneBy)) {
            _tmpDoneBy = null
          } else {
            _tmpDoneBy = _stmt.getLong(_columnIndexOfDoneBy)
          }
          val _tmpForEventJson: String?
          if (_stmt.isNull(_columnIndexOfForEventJson)) {
            _tmpForEventJson = null
          } else {
            _tmpForEventJson = _stmt.getText(_columnIndexOfForEventJson)
          }
          val _tmpCreatedAt: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          _item =
              ListItemEntity(_tmpId,_tmpListId,_tmpText,_tmpPosition,_tmpCreatedBy,_tmpAssigneeId,_tmpAssignedBy,_tmpDueOn,_tmpRemind,_tmpDoneAt,_tmpDoneBy,_tmpForEventJson,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects items that have an assignee and a due value and are not yet done. They are ordered by
   * `dueOn` and then `position`, re-querying whenever `list_items` changes.
   */
  public override fun datedTasks(): Flow<List<ListItemEntity>> {
    // `dueOn` is stored as text, so ordering is by string comparison: "10" sorts before "9". The
    // order is correct only when the stored strings compare the way their meaning does.
    val _sql: String =
        "SELECT * FROM list_items WHERE assigneeId IS NOT NULL AND doneAt IS NULL AND dueOn IS NOT NULL ORDER BY dueOn, position"
    return createFlow(__db, false, arrayOf("list_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // This query binds no arguments, so mapping starts directly with the column lookups.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfAssigneeId: Int = getColumnIndexOrThrow(_stmt, "assigneeId")
        val _columnIndexOfAssignedBy: Int = getColumnIndexOrThrow(_stmt, "assignedBy")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfRemind: Int = getColumnIndexOrThrow(_stmt, "remind")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfDoneBy: Int = getColumnIndexOrThrow(_stmt, "doneBy")
        val _columnIndexOfForEventJson: Int = getColumnIndexOrThrow(_stmt, "forEventJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ListItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ListItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpPosition: Double
          _tmpPosition = _stmt.getDouble(_columnIndexOfPosition)
          val _tmpCreatedBy: Long?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy)
          }
          // Every row reaching this point has a non-null `assigneeId` and `dueOn` and a null
          // `doneAt` because of the WHERE clause, but the mapping still checks each one the same
          // way as the other queries.
          val _tmpAssigneeId: Long?
          if (_stmt.isNull(_columnIndexOfAssigneeId)) {
            _tmpAssigneeId = null
          } else {
            _tmpAssigneeId = _stmt.getLong(_columnIndexOfAssigneeId)
          }
          val _tmpAssignedBy: Long?
          if (_stmt.isNull(_columnIndexOfAssignedBy)) {
            _tmpAssignedBy = null
          } else {
            _tmpAssignedBy = _stmt.getLong(_columnIndexOfAssignedBy)
          }
          val _tmpDueOn: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn = null
          } else {
            _tmpDueOn = _stmt.getText(_columnIndexOfDueOn)
          }
          val _tmpRemind: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRemind).toInt()
          _tmpRemind = _tmp != 0
          val _tmpDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfDoneAt)) {
            _tmpDoneAt = null
          } else {
            _tmpDoneAt = _stmt.getLong(_columnIndexOfDoneAt)
          }
          val _tmpDoneBy: Long?
          if (_stmt.isNull(_columnIndexOfDoneBy)) {
            _tmpDoneBy = null
          } else {
            _tmpDoneBy = _stmt.getLong(_columnIndexOfDoneBy)
          }
          val _tmpForEventJson: String?
          if (_stmt.isNull(_columnIndexOfForEventJson)) {
            _tmpForEventJson = null
          } else {
            _tmpForEventJson = _stmt.getText(_columnIndexOfForEventJson)
          }
          val _tmpCreatedAt: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          _item =
              ListItemEntity(_tmpId,_tmpListId,_tmpText,_tmpPosition,_tmpCreatedBy,_tmpAssigneeId,_tmpAssignedBy,_tmpDueOn,_tmpRemind,_tmpDoneAt,_tmpDoneBy,_tmpForEventJson,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of `datedTasks`, with the same three filter conditions but no ORDER BY,
   * so callers that need due order must sort the result themselves.
   */
  public override suspend fun datedTasksNow(): List<ListItemEntity> {
    val _sql: String =
        "SELECT * FROM list_items WHERE assigneeId IS NOT NULL AND doneAt IS NULL AND dueOn IS NOT NULL"
    // Read-only and outside a transaction, like the other one-shot reads; each call sees the table
    // as it is at that moment.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfAssigneeId: Int = getColumnIndexOrThrow(_stmt, "assigneeId")
        val _columnIndexOfAssignedBy: Int = getColumnIndexOrThrow(_stmt, "assignedBy")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfRemind: Int = getColumnIndexOrThrow(_stmt, "remind")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfDoneBy: Int = getColumnIndexOrThrow(_stmt, "doneBy")
        val _columnIndexOfForEventJson: Int = getColumnIndexOrThrow(_stmt, "forEventJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ListItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ListItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpPosition: Double
          _tmpPosition = _stmt.getDouble(_columnIndexOfPosition)
          val _tmpCreatedBy: Long?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy)
          }
          val _tmpAssigneeId: Long?
          if (_stmt.isNull(_columnIndexOfAssigneeId)) {
            _tmpAssigneeId = null
          } else {
            _tmpAssigneeId = _stmt.getLong(_columnIndexOfAssigneeId)
          }
          val _tmpAssignedBy: Long?
          if (_stmt.isNull(_columnIndexOfAssignedBy)) {
            _tmpAssignedBy = null
          } else {
            _tmpAssignedBy = _stmt.getLong(_columnIndexOfAssignedBy)
          }
          val _tmpDueOn: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn = null
          } else {
            _tmpDueOn = _stmt.getText(_columnIndexOfDueOn)
          }
          val _tmpRemind: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRemind).toInt()
          _tmpRemind = _tmp != 0
          val _tmpDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfDoneAt)) {
            _tmpDoneAt = null
          } else {
            _tmpDoneAt = _stmt.getLong(_columnIndexOfDoneAt)
          }
          val _tmpDoneBy: Long?
          if (_stmt.isNull(_columnIndexOfDoneBy)) {
            _tmpDoneBy = null
          } else {
            _tmpDoneBy = _stmt.getLong(_columnIndexOfDoneBy)
          }
          val _tmpForEventJson: String?
          if (_stmt.isNull(_columnIndexOfForEventJson)) {
            _tmpForEventJson = null
          } else {
            _tmpForEventJson = _stmt.getText(_columnIndexOfForEventJson)
          }
          val _tmpCreatedAt: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          _item =
              ListItemEntity(_tmpId,_tmpListId,_tmpText,_tmpPosition,_tmpCreatedBy,_tmpAssigneeId,_tmpAssignedBy,_tmpDueOn,_tmpRemind,_tmpDoneAt,_tmpDoneBy,_tmpForEventJson,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one item by its text id and returns null when no row matches.
   */
  public override suspend fun get(id: String): ListItemEntity? {
    val _sql: String = "SELECT * FROM list_items WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as text, matching how `bind` stores it at index 1.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfAssigneeId: Int = getColumnIndexOrThrow(_stmt, "assigneeId")
        val _columnIndexOfAssignedBy: Int = getColumnIndexOrThrow(_stmt, "assignedBy")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "dueOn")
        val _columnIndexOfRemind: Int = getColumnIndexOrThrow(_stmt, "remind")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfDoneBy: Int = getColumnIndexOrThrow(_stmt, "doneBy")
        val _columnIndexOfForEventJson: Int = getColumnIndexOrThrow(_stmt, "forEventJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: ListItemEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListId: Long
          _tmpListId = _stmt.getLong(_columnIndexOfListId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpPosition: Double
          _tmpPosition = _stmt.getDouble(_columnIndexOfPosition)
          val _tmpCreatedBy: Long?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy)
          }
          val _tmpAssigneeId: Long?
          if (_stmt.isNull(_columnIndexOfAssigneeId)) {
            _tmpAssigneeId = null
          } else {
            _tmpAssigneeId = _stmt.getLong(_columnIndexOfAssigneeId)
          }
          val _tmpAssignedBy: Long?
          if (_stmt.isNull(_columnIndexOfAssignedBy)) {
            _tmpAssignedBy = null
          } else {
            _tmpAssignedBy = _stmt.getLong(_columnIndexOfAssignedBy)
          }
          val _tmpDueOn: String?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn = null
          } else {
            _tmpDueOn = _stmt.getText(_columnIndexOfDueOn)
          }
          val _tmpRemind: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRemind).toInt()
          _tmpRemind = _tmp != 0
          val _tmpDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfDoneAt)) {
            _tmpDoneAt = null
          } else {
            _tmpDoneAt = _stmt.getLong(_columnIndexOfDoneAt)
          }
          val _tmpDoneBy: Long?
          if (_stmt.isNull(_columnIndexOfDoneBy)) {
            _tmpDoneBy = null
          } else {
            _tmpDoneBy = _stmt.getLong(_columnIndexOfDoneBy)
          }
          val _tmpForEventJson: String?
          if (_stmt.isNull(_columnIndexOfForEventJson)) {
            _tmpForEventJson = null
          } else {
            _tmpForEventJson = _stmt.getText(_columnIndexOfForEventJson)
          }
          val _tmpCreatedAt: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          _result =
              ListItemEntity(_tmpId,_tmpListId,_tmpText,_tmpPosition,_tmpCreatedBy,_tmpAssigneeId,_tmpAssignedBy,_tmpDueOn,_tmpRemind,_tmpDoneAt,_tmpDoneBy,_tmpForEventJson,_tmpCreatedAt)
        } else {
          // No matching row leaves the result null instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id inside a write transaction. A missing id deletes nothing and
   * raises no error, and the number of rows removed is not returned.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM list_items WHERE id = ?"
    // `use` closes the statement when the block ends, even on failure; `step()` is what actually
    // executes the DELETE.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Removes every item whose `listId` matches in one statement; a list with no items is a no-op.
   */
  public override suspend fun deleteForList(listId: Long): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM list_items WHERE listId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, listId)
      _stmt.step()
    }
  }

  /**
   * Deletes every row of `list_items` but keeps the table itself; Flows from `forList` and
   * `datedTasks` then re-query and emit empty lists.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM list_items"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Every column maps straight to a Long, Double or String binding, with `remind` handled as 0 or
   * 1 inline, so this DAO declares no type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
