/*
 * Backs PlaceDao with SQL on the places table of the given RoomDatabase. Writes go through an
 * upsert adapter or single DELETE statements run by performSuspending. Reads go through
 * readPlaces, either once or as a Flow that createFlow runs again whenever the places table
 * changes. replaceAll hands the superclass body to performInTransactionSuspending so that its
 * steps commit together. Every prepared statement is closed in a finally block, even when binding
 * or stepping throws.
 */
package io.github.cydaro.homebase.data.places

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class PlaceDao_Impl(
  __db: RoomDatabase,
) : PlaceDao() {
  private val __db: RoomDatabase

  /**
   * Built once in init and used by every upsert call. Its insert and update queries bind the same
   * seven columns in the same order, and the update binds id a second time for its WHERE clause.
   */
  private val __upsertAdapterOfPlaceEntity: EntityUpsertAdapter<PlaceEntity>
  init {
    this.__db = __db
    // An upsert tries the INSERT first and, on a primary-key conflict, runs the UPDATE for that row.
    this.__upsertAdapterOfPlaceEntity = EntityUpsertAdapter<PlaceEntity>(object : EntityInsertAdapter<PlaceEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `places` (`id`,`name`,`kind`,`lat`,`lng`,`radiusM`,`isDefault`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaceEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.kind)
        statement.bindDouble(4, entity.lat)
        statement.bindDouble(5, entity.lng)
        statement.bindLong(6, entity.radiusM.toLong())
        // SQLite has no boolean type, so isDefault is stored as 1 or 0. readPlaces turns any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isDefault) 1 else 0
        statement.bindLong(7, _tmp.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<PlaceEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `places` SET `id` = ?,`name` = ?,`kind` = ?,`lat` = ?,`lng` = ?,`radiusM` = ?,`isDefault` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PlaceEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.kind)
        statement.bindDouble(4, entity.lat)
        statement.bindDouble(5, entity.lng)
        statement.bindLong(6, entity.radiusM.toLong())
        val _tmp: Int = if (entity.isDefault) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.id)
      }
    })
  }

  /**
   * The false and true flags mark this as a write, not read-only, that runs inside one
   * transaction, so the whole list is upserted together. An empty list writes nothing.
   */
  public override suspend fun upsert(places: List<PlaceEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfPlaceEntity.upsert(_connection, places)
  }

  public override suspend fun replaceAll(places: List<PlaceEntity>): Unit =
      performInTransactionSuspending(__db) {
    // The class's own body runs inside one transaction, so the clear and the upsert land together.
    super@PlaceDao_Impl.replaceAll(places)
  }

  public override fun observe(): Flow<List<PlaceEntity>> {
    // DESC on isDefault puts rows with 1 above rows with 0, and name orders within each group. For
    // example, a default place named "Home" comes before a non-default one named "Attic".
    val _sql: String = "SELECT * FROM places ORDER BY isDefault DESC, name ASC"
    // The array names the table whose changes make the Flow run the query again and emit a fresh
    // list.
    return createFlow(__db, false, arrayOf("places")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readPlaces(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear() {
    // Only non-default rows are removed, so a place with isDefault = 1 survives clear.
    val _sql: String = "DELETE FROM places WHERE isDefault = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: Long) {
    // An id that matches no row deletes nothing and raises no error.
    val _sql: String = "DELETE FROM places WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<PlaceEntity> {
    // Unlike observe, this read leaves out default places and has no ORDER BY, so the order of the
    // rows is whatever SQLite returns.
    val _sql: String = "SELECT * FROM places WHERE isDefault = 0"
    // A one-time read-only call without a transaction; it returns one list rather than a Flow.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readPlaces(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /** Both SELECTs read every column of places, so they share this row reader. */
  private fun readPlaces(_stmt: SQLiteStatement): List<PlaceEntity> {
    // Column positions are looked up by name once per query, so the column order of SELECT * does
    // not matter. A missing column throws before any row is read.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
    val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
    val _columnIndexOfLng: Int = getColumnIndexOrThrow(_stmt, "lng")
    val _columnIndexOfRadiusM: Int = getColumnIndexOrThrow(_stmt, "radiusM")
    val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
    val _result: MutableList<PlaceEntity> = mutableListOf()
    while (_stmt.step()) {
      val _tmpIsDefault: Boolean = _stmt.getLong(_columnIndexOfIsDefault).toInt() != 0
      // radiusM comes back as a Long and is narrowed with toInt, mirroring the widening in bind.
      _result.add(PlaceEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
          _stmt.getText(_columnIndexOfKind), _stmt.getDouble(_columnIndexOfLat),
          _stmt.getDouble(_columnIndexOfLng), _stmt.getLong(_columnIndexOfRadiusM).toInt(),
          _tmpIsDefault))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
