/*
 * Implements the app's Room database: it wires a lazily built implementation to each DAO accessor,
 * creates and drops the SQLite schema, checks an existing schema table by table, and registers
 * tables for change tracking and clearing. When the database opens, Room uses the delegate from
 * createOpenDelegate. On a fresh file it runs createAllTables; on an existing file it checks the
 * stored identity hash and runs onValidateSchema. onOpen then starts the invalidation tracker
 * built by createInvalidationTracker. The same 13 table names appear in the CREATE statements,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so adding or
 * renaming a table means editing all five in step.
 */
package io.github.cydaro.homebase.data.location

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import io.github.cydaro.homebase.data.money.MoneyMonthDao
import io.github.cydaro.homebase.data.money.MoneyMonthDao_Impl
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao_Impl
import io.github.cydaro.homebase.data.places.PlaceDao
import io.github.cydaro.homebase.data.places.PlaceDao_Impl
import io.github.cydaro.homebase.data.plan.BusyDao
import io.github.cydaro.homebase.data.plan.BusyDao_Impl
import io.github.cydaro.homebase.data.plan.EventOccurrenceDao
import io.github.cydaro.homebase.data.plan.EventOccurrenceDao_Impl
import io.github.cydaro.homebase.data.plan.HolidayDao
import io.github.cydaro.homebase.data.plan.HolidayDao_Impl
import io.github.cydaro.homebase.data.plan.PendingListOpDao
import io.github.cydaro.homebase.data.plan.PendingListOpDao_Impl
import io.github.cydaro.homebase.data.plan.PlanItemDao
import io.github.cydaro.homebase.data.plan.PlanItemDao_Impl
import io.github.cydaro.homebase.data.plan.PlanListDao
import io.github.cydaro.homebase.data.plan.PlanListDao_Impl
import io.github.cydaro.homebase.data.plan.SchoolHolidayDao
import io.github.cydaro.homebase.data.plan.SchoolHolidayDao_Impl
import io.github.cydaro.homebase.data.sos.PendingSosDao
import io.github.cydaro.homebase.data.sos.PendingSosDao_Impl

import kotlin.reflect.KClass

/**
 * Each abstract DAO accessor of HomebaseDatabase is answered from a private Lazy field below. Each
 * implementation is built on the first call to its accessor and receives this database instance,
 * so no DAO exists until it is asked for.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE", "RemoveRedundantQualifierName", "UNREACHABLE_CODE")
public class HomebaseDatabase_Impl : HomebaseDatabase() {
  /**
   * Kotlin's default lazy mode is synchronized, so two threads calling pendingPoints() at the same
   * moment still share one PendingPointDao_Impl. Its class sits in this package, which is why it
   * needs no import.
   */
  private val _pendingPointDao: Lazy<PendingPointDao> = lazy {
    PendingPointDao_Impl(this)
  }

  /**
   * Backs places(); like every field here, it is read only through its accessor's .value, which
   * builds it once and then reuses it.
   */
  private val _placeDao: Lazy<PlaceDao> = lazy {
    PlaceDao_Impl(this)
  }

  /**
   * Backs pendingPlaceEvents(); the interface and its implementation come from the places package,
   * next to PlaceDao.
   */
  private val _pendingPlaceEventDao: Lazy<PendingPlaceEventDao> = lazy {
    PendingPlaceEventDao_Impl(this)
  }

  /**
   * Backs pendingSos(); built on first use like the others.
   */
  private val _pendingSosDao: Lazy<PendingSosDao> = lazy {
    PendingSosDao_Impl(this)
  }

  /**
   * Backs planLists(), which reads and writes the lists table.
   */
  private val _planListDao: Lazy<PlanListDao> = lazy {
    PlanListDao_Impl(this)
  }

  /**
   * Backs planItems(); it serves list_items rows, which refer to a list through listId.
   */
  private val _planItemDao: Lazy<PlanItemDao> = lazy {
    PlanItemDao_Impl(this)
  }

  /**
   * Backs pendingListOps() over pending_list_ops, whose AUTOINCREMENT ids keep rising in insert
   * order.
   */
  private val _pendingListOpDao: Lazy<PendingListOpDao> = lazy {
    PendingListOpDao_Impl(this)
  }

  /**
   * Backs eventOccurrences() over event_occurrences, whose key is the (eventId, occurrence) pair.
   */
  private val _eventOccurrenceDao: Lazy<EventOccurrenceDao> = lazy {
    EventOccurrenceDao_Impl(this)
  }

  /**
   * Backs holidays(); rows are keyed by date and name together.
   */
  private val _holidayDao: Lazy<HolidayDao> = lazy {
    HolidayDao_Impl(this)
  }

  /**
   * Backs schoolHolidays(); rows are keyed by three columns, startsOn, name and memberIds.
   */
  private val _schoolHolidayDao: Lazy<SchoolHolidayDao> = lazy {
    SchoolHolidayDao_Impl(this)
  }

  /**
   * Backs busy(), which is named differently from the other accessors but follows the same lazy
   * pattern.
   */
  private val _busyDao: Lazy<BusyDao> = lazy {
    BusyDao_Impl(this)
  }

  /**
   * Backs moneyMonths(); the only DAO from the money package, keyed by month.
   */
  private val _moneyMonthDao: Lazy<MoneyMonthDao> = lazy {
    MoneyMonthDao_Impl(this)
  }

  /**
   * Builds the delegate Room drives during open: create or drop tables, run hooks around
   * migrations, and validate the live schema. The constructor gets schema version 20 and two
   * identity hashes. The first hash must stay equal to the one createAllTables writes into
   * room_master_table, because Room compares the stored hash with the delegate's hashes on open.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(20, "3ae4309d58a198d450ee93276bc976c8", "2f5f160c3b8f590435061688ce55282a") {
      // Runs on a database that has no schema yet. IF NOT EXISTS makes a repeat run harmless. Each
      // CREATE INDEX follows its own table, because an index cannot be created on a table that
      // does not exist yet.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Keyed by a text id rather than a rowid. Only speed may be NULL, which matches the
        // notNull=false entry for speed in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_points` (`id` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `accuracy` REAL NOT NULL, `recordedAt` INTEGER NOT NULL, `speed` REAL, PRIMARY KEY(`id`))")
        // Serves queries that filter or order by recordedAt. onValidateSchema expects exactly this
        // name, with one ascending, non-unique column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_points_recordedAt` ON `pending_points` (`recordedAt`)")
        // The isDefault default of 0 lets an INSERT that leaves out the column still pass NOT
        // NULL. The validator stores that default as the string "0", and the two must match as
        // text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `places` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `kind` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `radiusM` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // A small queue table keyed by text id. placeId is a plain integer with no foreign key, so
        // rows here can outlive the place they name.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_place_events` (`id` TEXT NOT NULL, `placeId` INTEGER NOT NULL, `enter` INTEGER NOT NULL, `occurredAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Only id and startedAt are required. lat, lng and accuracy may all be NULL, and the
        // validator marks them notNull=false.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_sos` (`id` TEXT NOT NULL, `startedAt` INTEGER NOT NULL, `lat` REAL, `lng` REAL, `accuracy` REAL, PRIMARY KEY(`id`))")
        // placeIds carries a DEFAULT clause so inserts that omit it still satisfy NOT NULL. The
        // validator compares that clause as written, including its quotes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lists` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `emoji` TEXT, `createdBy` INTEGER, `leftCount` INTEGER NOT NULL, `doneCount` INTEGER NOT NULL, `forMemberIds` TEXT NOT NULL, `nextDue` TEXT, `activeMemberId` INTEGER, `activeAt` INTEGER, `sort` INTEGER NOT NULL, `placeIds` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
        // position is REAL while listId is INTEGER. Nothing here links listId to lists.id by a
        // foreign key, so removing a list does not remove its items at this level.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `list_items` (`id` TEXT NOT NULL, `listId` INTEGER NOT NULL, `text` TEXT NOT NULL, `position` REAL NOT NULL, `createdBy` INTEGER, `assigneeId` INTEGER, `assignedBy` INTEGER, `dueOn` TEXT, `remind` INTEGER NOT NULL, `doneAt` INTEGER, `doneBy` INTEGER, `forEventJson` TEXT, `createdAt` INTEGER, PRIMARY KEY(`id`))")
        // Lets lookups of a list's items by listId avoid a full table scan. It is mirrored by the
        // index entry at the list_items check.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_list_items_listId` ON `list_items` (`listId`)")
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so a later op always
        // gets a larger id than any earlier one, even after the queue is emptied.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_list_ops` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `listId` INTEGER NOT NULL, `json` TEXT NOT NULL)")
        // Index for selecting or deleting the pending ops of one list.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_list_ops_listId` ON `pending_list_ops` (`listId`)")
        // One row per distinct text. A second insert of the same text clashes on the primary key
        // instead of adding a row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `list_suggestions` (`text` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`text`))")
        // One row per (eventId, occurrence) pair, so an event can hold many rows that differ only
        // in occurrence. Six NOT NULL columns carry defaults (two JSON texts, three integers), and
        // each default must match its validator entry as text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `event_occurrences` (`eventId` INTEGER NOT NULL, `occurrence` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT, `startsAtMs` INTEGER NOT NULL, `endsAtMs` INTEGER NOT NULL, `allDay` INTEGER NOT NULL, `tz` TEXT NOT NULL, `placeId` INTEGER, `placeText` TEXT, `forMemberIds` TEXT NOT NULL, `createdBy` INTEGER, `repeatJson` TEXT, `reminders` TEXT NOT NULL, `changed` INTEGER NOT NULL, `canEdit` INTEGER NOT NULL, `prepareJson` TEXT NOT NULL DEFAULT '[]', `readyN` INTEGER NOT NULL DEFAULT 0, `readyOf` INTEGER NOT NULL DEFAULT 0, `prepListId` INTEGER, `prepBuyBy` TEXT, `prepBuyBySet` INTEGER NOT NULL DEFAULT 0, `placeAddress` TEXT, `placeLat` REAL, `placeLng` REAL, `arrivalsJson` TEXT NOT NULL DEFAULT '[]', PRIMARY KEY(`eventId`, `occurrence`))")
        // Supports range queries by start time. It is the only index on this table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_event_occurrences_startsAtMs` ON `event_occurrences` (`startsAtMs`)")
        // The composite key lets two holidays share a date when their names differ. The same date
        // and name twice is a key clash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `holidays` (`date` TEXT NOT NULL, `name` TEXT NOT NULL, `nationwide` INTEGER NOT NULL, `states` TEXT NOT NULL, `memberIds` TEXT NOT NULL, `tentative` INTEGER NOT NULL, PRIMARY KEY(`date`, `name`))")
        // The PRIMARY KEY order is startsOn, name, memberIds, and that order is what gives the
        // validator positions 1, 2 and 3. Reordering the key here without changing those positions
        // makes validation fail.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `school_holidays` (`name` TEXT NOT NULL, `kind` TEXT NOT NULL, `startsOn` TEXT NOT NULL, `endsOn` TEXT NOT NULL, `memberIds` TEXT NOT NULL, PRIMARY KEY(`startsOn`, `name`, `memberIds`))")
        // Keyed by member and start text, so one member cannot have two blocks that begin at the
        // same start value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `busy_blocks` (`memberId` INTEGER NOT NULL, `start` TEXT NOT NULL, `end` TEXT NOT NULL, PRIMARY KEY(`memberId`, `start`))")
        // One cached row per month text, with fetchedAt stored next to the JSON body.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `money_months` (`month` TEXT NOT NULL, `json` TEXT NOT NULL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`month`))")
        // Room's own bookkeeping table. It is created last, after all entity tables exist.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row for this id, and running it again overwrites the
        // hash instead of failing. The hash literal equals the first hash given to the delegate
        // above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3ae4309d58a198d450ee93276bc976c8')")
      }

      // Drops the 13 entity tables in the same order they are created. room_master_table is left
      // in place, and createAllTables later overwrites its hash row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `pending_points`")
        connection.execSQL("DROP TABLE IF EXISTS `places`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_place_events`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_sos`")
        connection.execSQL("DROP TABLE IF EXISTS `lists`")
        connection.execSQL("DROP TABLE IF EXISTS `list_items`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_list_ops`")
        connection.execSQL("DROP TABLE IF EXISTS `list_suggestions`")
        connection.execSQL("DROP TABLE IF EXISTS `event_occurrences`")
        connection.execSQL("DROP TABLE IF EXISTS `holidays`")
        connection.execSQL("DROP TABLE IF EXISTS `school_holidays`")
        connection.execSQL("DROP TABLE IF EXISTS `busy_blocks`")
        connection.execSQL("DROP TABLE IF EXISTS `money_months`")
      }

      // No extra setup runs after tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Links the invalidation tracker to the open connection, so writes to the tracked tables
      // reach observers from this point on.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before migrations run. No table in this schema is declared as
      // FTS, and the shadow-table map in createInvalidationTracker is empty.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No work is needed after migrations.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the 13 tables in creation order. For each one it builds the expected TableInfo,
      // reads the live one and compares them. The first mismatch returns a failed result naming
      // that table and its entity class, and later tables are not checked. Column arguments are
      // name, SQL type, notNull, primary-key position (0 means not in the key), default text and
      // origin.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // The map key is the column name, and TableInfo equality compares columns by that name, so
        // the order of the put calls does not matter.
        val _columnsPendingPoints: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 marks id as the only key column of pending_points.
        _columnsPendingPoints.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPoints.put("lat", TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPoints.put("lng", TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPoints.put("accuracy", TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPoints.put("recordedAt", TableInfo.Column("recordedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull=false is the one relaxed column here and matches the nullable speed in the
        // CREATE statement.
        _columnsPendingPoints.put("speed", TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Left empty because pending_points declares no foreign keys. The live table must have
        // none either for equals to pass.
        val _foreignKeysPendingPoints: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingPoints: MutableSet<TableInfo.Index> = mutableSetOf()
        // Arguments are index name, unique=false, the indexed columns and their sort orders. Each
        // must match the CREATE INDEX above.
        _indicesPendingPoints.add(TableInfo.Index("index_pending_points_recordedAt", false, listOf("recordedAt"), listOf("ASC")))
        val _infoPendingPoints: TableInfo = TableInfo("pending_points", _columnsPendingPoints, _foreignKeysPendingPoints, _indicesPendingPoints)
        // Reads the live column, foreign-key and index details of pending_points from the open
        // connection.
        val _existingPendingPoints: TableInfo = read(connection, "pending_points")
        // A single differing column type, nullability, key position, default or index is enough to
        // fail here.
        if (!_infoPendingPoints.equals(_existingPendingPoints)) {
          // trimMargin strips each line up to the bar, so the message reads as the table and
          // entity name, then Expected: with the built info and Found: with the live info.
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_points(io.github.cydaro.homebase.data.location.PendingPoint).
              | Expected:
              |""".trimMargin() + _infoPendingPoints + """
              |
              | Found:
              |""".trimMargin() + _existingPendingPoints)
        }
        // places: id is the single key column and isDefault is the only column with a default.
        val _columnsPlaces: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlaces.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaces.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaces.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaces.put("lat", TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaces.put("lng", TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaces.put("radiusM", TableInfo.Column("radiusM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as the text "0", matching DEFAULT 0 in the CREATE statement.
        _columnsPlaces.put("isDefault", TableInfo.Column("isDefault", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlaces: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlaces: TableInfo = TableInfo("places", _columnsPlaces, _foreignKeysPlaces, _indicesPlaces)
        val _existingPlaces: TableInfo = read(connection, "places")
        if (!_infoPlaces.equals(_existingPlaces)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |places(io.github.cydaro.homebase.data.places.PlaceEntity).
              | Expected:
              |""".trimMargin() + _infoPlaces + """
              |
              | Found:
              |""".trimMargin() + _existingPlaces)
        }
        // pending_place_events: four required columns, keyed by the text id.
        val _columnsPendingPlaceEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingPlaceEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPlaceEvents.put("placeId", TableInfo.Column("placeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPlaceEvents.put("enter", TableInfo.Column("enter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPlaceEvents.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingPlaceEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingPlaceEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingPlaceEvents: TableInfo = TableInfo("pending_place_events", _columnsPendingPlaceEvents, _foreignKeysPendingPlaceEvents, _indicesPendingPlaceEvents)
        val _existingPendingPlaceEvents: TableInfo = read(connection, "pending_place_events")
        if (!_infoPendingPlaceEvents.equals(_existingPendingPlaceEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_place_events(io.github.cydaro.homebase.data.places.PendingPlaceEvent).
              | Expected:
              |""".trimMargin() + _infoPendingPlaceEvents + """
              |
              | Found:
              |""".trimMargin() + _existingPendingPlaceEvents)
        }
        // pending_sos: the three location columns are nullable, so a row can be stored with no
        // position.
        val _columnsPendingSos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingSos.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSos.put("startedAt", TableInfo.Column("startedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSos.put("lat", TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSos.put("lng", TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSos.put("accuracy", TableInfo.Column("accuracy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingSos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingSos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingSos: TableInfo = TableInfo("pending_sos", _columnsPendingSos, _foreignKeysPendingSos, _indicesPendingSos)
        val _existingPendingSos: TableInfo = read(connection, "pending_sos")
        if (!_infoPendingSos.equals(_existingPendingSos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_sos(io.github.cydaro.homebase.data.sos.PendingSos).
              | Expected:
              |""".trimMargin() + _infoPendingSos + """
              |
              | Found:
              |""".trimMargin() + _existingPendingSos)
        }
        // lists: 12 columns, with id as the only key column and no indices.
        val _columnsLists: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLists.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("emoji", TableInfo.Column("emoji", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("createdBy", TableInfo.Column("createdBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("leftCount", TableInfo.Column("leftCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("doneCount", TableInfo.Column("doneCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("forMemberIds", TableInfo.Column("forMemberIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("nextDue", TableInfo.Column("nextDue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("activeMemberId", TableInfo.Column("activeMemberId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("activeAt", TableInfo.Column("activeAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLists.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The expected default text keeps its quotes, matching the CREATE clause for placeIds
        // exactly.
        _columnsLists.put("placeIds", TableInfo.Column("placeIds", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLists: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLists: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLists: TableInfo = TableInfo("lists", _columnsLists, _foreignKeysLists, _indicesLists)
        val _existingLists: TableInfo = read(connection, "lists")
        if (!_infoLists.equals(_existingLists)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lists(io.github.cydaro.homebase.data.plan.ListEntity).
              | Expected:
              |""".trimMargin() + _infoLists + """
              |
              | Found:
              |""".trimMargin() + _existingLists)
        }
        // lists_items would be wrong. list_items: 13 columns, keyed by text id, plus one index on
        // listId.
        val _columnsListItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsListItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("listId", TableInfo.Column("listId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("position", TableInfo.Column("position", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("createdBy", TableInfo.Column("createdBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("assigneeId", TableInfo.Column("assigneeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("assignedBy", TableInfo.Column("assignedBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("dueOn", TableInfo.Column("dueOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("remind", TableInfo.Column("remind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("doneAt", TableInfo.Column("doneAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("doneBy", TableInfo.Column("doneBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("forEventJson", TableInfo.Column("forEventJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysListItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesListItems: MutableSet<TableInfo.Index> = mutableSetOf()
        // Mirrors index_list_items_listId. Renaming it in one place only fails validation.
        _indicesListItems.add(TableInfo.Index("index_list_items_listId", false, listOf("listId"), listOf("ASC")))
        val _infoListItems: TableInfo = TableInfo("list_items", _columnsListItems, _foreignKeysListItems, _indicesListItems)
        val _existingListItems: TableInfo = read(connection, "list_items")
        if (!_infoListItems.equals(_existingListItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |list_items(io.github.cydaro.homebase.data.plan.ListItemEntity).
              | Expected:
              |""".trimMargin() + _infoListItems + """
              |
              | Found:
              |""".trimMargin() + _existingListItems)
        }
        // pending_list_ops: three columns, with the integer id in key position 1.
        val _columnsPendingListOps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingListOps.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingListOps.put("listId", TableInfo.Column("listId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingListOps.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingListOps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingListOps: MutableSet<TableInfo.Index> = mutableSetOf()
        // Mirrors index_pending_list_ops_listId from createAllTables.
        _indicesPendingListOps.add(TableInfo.Index("index_pending_list_ops_listId", false, listOf("listId"), listOf("ASC")))
        val _infoPendingListOps: TableInfo = TableInfo("pending_list_ops", _columnsPendingListOps, _foreignKeysPendingListOps, _indicesPendingListOps)
        val _existingPendingListOps: TableInfo = read(connection, "pending_list_ops")
        if (!_infoPendingListOps.equals(_existingPendingListOps)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_list_ops(io.github.cydaro.homebase.data.plan.PendingListOp).
              | Expected:
              |""".trimMargin() + _infoPendingListOps + """
              |
              | Found:
              |""".trimMargin() + _existingPendingListOps)
        }
        // list_suggestions: text is the whole key, and count is required.
        val _columnsListSuggestions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsListSuggestions.put("text", TableInfo.Column("text", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsListSuggestions.put("count", TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysListSuggestions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesListSuggestions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoListSuggestions: TableInfo = TableInfo("list_suggestions", _columnsListSuggestions, _foreignKeysListSuggestions, _indicesListSuggestions)
        val _existingListSuggestions: TableInfo = read(connection, "list_suggestions")
        if (!_infoListSuggestions.equals(_existingListSuggestions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |list_suggestions(io.github.cydaro.homebase.data.plan.SuggestionEntity).
              | Expected:
              |""".trimMargin() + _infoListSuggestions + """
              |
              | Found:
              |""".trimMargin() + _existingListSuggestions)
        }
        // event_occurrences: 26 columns. The key spans eventId at position 1 and occurrence at
        // position 2, in that order.
        val _columnsEventOccurrences: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEventOccurrences.put("eventId", TableInfo.Column("eventId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("occurrence", TableInfo.Column("occurrence", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("startsAtMs", TableInfo.Column("startsAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("endsAtMs", TableInfo.Column("endsAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("allDay", TableInfo.Column("allDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("tz", TableInfo.Column("tz", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("placeId", TableInfo.Column("placeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("placeText", TableInfo.Column("placeText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("forMemberIds", TableInfo.Column("forMemberIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("createdBy", TableInfo.Column("createdBy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("repeatJson", TableInfo.Column("repeatJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("reminders", TableInfo.Column("reminders", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("changed", TableInfo.Column("changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("canEdit", TableInfo.Column("canEdit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both JSON columns expect the default text with its quotes. readyN, readyOf and
        // prepBuyBySet expect "0" in the same way.
        _columnsEventOccurrences.put("prepareJson", TableInfo.Column("prepareJson", "TEXT", true, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("readyN", TableInfo.Column("readyN", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("readyOf", TableInfo.Column("readyOf", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("prepListId", TableInfo.Column("prepListId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("prepBuyBy", TableInfo.Column("prepBuyBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("prepBuyBySet", TableInfo.Column("prepBuyBySet", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("placeAddress", TableInfo.Column("placeAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("placeLat", TableInfo.Column("placeLat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("placeLng", TableInfo.Column("placeLng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEventOccurrences.put("arrivalsJson", TableInfo.Column("arrivalsJson", "TEXT", true, 0, "'[]'", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEventOccurrences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEventOccurrences: MutableSet<TableInfo.Index> = mutableSetOf()
        // Mirrors the single index on startsAtMs.
        _indicesEventOccurrences.add(TableInfo.Index("index_event_occurrences_startsAtMs", false, listOf("startsAtMs"), listOf("ASC")))
        val _infoEventOccurrences: TableInfo = TableInfo("event_occurrences", _columnsEventOccurrences, _foreignKeysEventOccurrences, _indicesEventOccurrences)
        val _existingEventOccurrences: TableInfo = read(connection, "event_occurrences")
        if (!_infoEventOccurrences.equals(_existingEventOccurrences)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |event_occurrences(io.github.cydaro.homebase.data.plan.OccurrenceEntity).
              | Expected:
              |""".trimMargin() + _infoEventOccurrences + """
              |
              | Found:
              |""".trimMargin() + _existingEventOccurrences)
        }
        // holidays: date at position 1 and name at position 2 follow the order of the PRIMARY KEY
        // clause.
        val _columnsHolidays: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHolidays.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHolidays.put("name", TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHolidays.put("nationwide", TableInfo.Column("nationwide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHolidays.put("states", TableInfo.Column("states", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHolidays.put("memberIds", TableInfo.Column("memberIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHolidays.put("tentative", TableInfo.Column("tentative", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHolidays: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHolidays: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHolidays: TableInfo = TableInfo("holidays", _columnsHolidays, _foreignKeysHolidays, _indicesHolidays)
        val _existingHolidays: TableInfo = read(connection, "holidays")
        if (!_infoHolidays.equals(_existingHolidays)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |holidays(io.github.cydaro.homebase.data.plan.HolidayEntity).
              | Expected:
              |""".trimMargin() + _infoHolidays + """
              |
              | Found:
              |""".trimMargin() + _existingHolidays)
        }
        // Columns are listed in table order, but the key positions follow the PRIMARY KEY clause.
        // For example, name has position 2, startsOn 1 and memberIds 3, while kind and endsOn are
        // 0.
        val _columnsSchoolHolidays: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSchoolHolidays.put("name", TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolHolidays.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolHolidays.put("startsOn", TableInfo.Column("startsOn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolHolidays.put("endsOn", TableInfo.Column("endsOn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSchoolHolidays.put("memberIds", TableInfo.Column("memberIds", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSchoolHolidays: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSchoolHolidays: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSchoolHolidays: TableInfo = TableInfo("school_holidays", _columnsSchoolHolidays, _foreignKeysSchoolHolidays, _indicesSchoolHolidays)
        val _existingSchoolHolidays: TableInfo = read(connection, "school_holidays")
        if (!_infoSchoolHolidays.equals(_existingSchoolHolidays)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |school_holidays(io.github.cydaro.homebase.data.plan.SchoolHolidayEntity).
              | Expected:
              |""".trimMargin() + _infoSchoolHolidays + """
              |
              | Found:
              |""".trimMargin() + _existingSchoolHolidays)
        }
        // busy_blocks: memberId at position 1 and start at position 2. end is required but not
        // part of the key.
        val _columnsBusyBlocks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBusyBlocks.put("memberId", TableInfo.Column("memberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBusyBlocks.put("start", TableInfo.Column("start", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBusyBlocks.put("end", TableInfo.Column("end", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBusyBlocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBusyBlocks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBusyBlocks: TableInfo = TableInfo("busy_blocks", _columnsBusyBlocks, _foreignKeysBusyBlocks, _indicesBusyBlocks)
        val _existingBusyBlocks: TableInfo = read(connection, "busy_blocks")
        if (!_infoBusyBlocks.equals(_existingBusyBlocks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |busy_blocks(io.github.cydaro.homebase.data.plan.BusyEntity).
              | Expected:
              |""".trimMargin() + _infoBusyBlocks + """
              |
              | Found:
              |""".trimMargin() + _existingBusyBlocks)
        }
        // money_months: month is the whole key, and json and fetchedAt are required.
        val _columnsMoneyMonths: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMoneyMonths.put("month", TableInfo.Column("month", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMoneyMonths.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMoneyMonths.put("fetchedAt", TableInfo.Column("fetchedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMoneyMonths: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMoneyMonths: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMoneyMonths: TableInfo = TableInfo("money_months", _columnsMoneyMonths, _foreignKeysMoneyMonths, _indicesMoneyMonths)
        val _existingMoneyMonths: TableInfo = read(connection, "money_months")
        if (!_infoMoneyMonths.equals(_existingMoneyMonths)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |money_months(io.github.cydaro.homebase.data.money.MoneyMonthEntity).
              | Expected:
              |""".trimMargin() + _infoMoneyMonths + """
              |
              | Found:
              |""".trimMargin() + _existingMoneyMonths)
        }
        // Reached only when all 13 tables match, so the open can go on.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Room keeps this delegate and calls its methods during open and migration.
    return _openDelegate
  }

  /**
   * Both maps stay empty because the schema declares no FTS shadow tables and no views. The 13
   * names must match the real table names, or observers of a misspelled table are never notified.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "pending_points", "places", "pending_place_events", "pending_sos", "lists", "list_items", "pending_list_ops", "list_suggestions", "event_occurrences", "holidays", "school_holidays", "busy_blocks", "money_months")
  }

  /**
   * Empties the same 13 tables without dropping them. The false argument lines up with every
   * foreign-key set in onValidateSchema being empty.
   */
  public override fun clearAllTables() {
    super.performClear(false, "pending_points", "places", "pending_place_events", "pending_sos", "lists", "list_items", "pending_list_ops", "list_suggestions", "event_occurrences", "holidays", "school_holidays", "busy_blocks", "money_months")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so Room can match
   * them against the converters supplied to the database. Leaving a DAO out here leaves its
   * converter needs unchecked.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PendingPointDao::class, PendingPointDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlaceDao::class, PlaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingPlaceEventDao::class, PendingPlaceEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingSosDao::class, PendingSosDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlanListDao::class, PlanListDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlanItemDao::class, PlanItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingListOpDao::class, PendingListOpDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EventOccurrenceDao::class, EventOccurrenceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HolidayDao::class, HolidayDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SchoolHolidayDao::class, SchoolHolidayDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BusyDao::class, BusyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MoneyMonthDao::class, MoneyMonthDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no automatic-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migration steps come from this class, whatever specs
   * are passed in.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading .value builds the DAO on the first call and returns that same instance on every later
   * call. The other accessors below work the same way.
   */
  public override fun pendingPoints(): PendingPointDao = _pendingPointDao.value

  /**
   * Returns the shared PlaceDao, building it on first use.
   */
  public override fun places(): PlaceDao = _placeDao.value

  /**
   * Returns the shared PendingPlaceEventDao, building it on first use.
   */
  public override fun pendingPlaceEvents(): PendingPlaceEventDao = _pendingPlaceEventDao.value

  /**
   * Returns the shared PendingSosDao, building it on first use.
   */
  public override fun pendingSos(): PendingSosDao = _pendingSosDao.value

  /**
   * Returns the shared PlanListDao, building it on first use.
   */
  public override fun planLists(): PlanListDao = _planListDao.value

  /**
   * Returns the shared PlanItemDao, building it on first use.
   */
  public override fun planItems(): PlanItemDao = _planItemDao.value

  /**
   * Returns the shared PendingListOpDao, building it on first use.
   */
  public override fun pendingListOps(): PendingListOpDao = _pendingListOpDao.value

  /**
   * Returns the shared EventOccurrenceDao, building it on first use.
   */
  public override fun eventOccurrences(): EventOccurrenceDao = _eventOccurrenceDao.value

  /**
   * Returns the shared HolidayDao, building it on first use.
   */
  public override fun holidays(): HolidayDao = _holidayDao.value

  /**
   * Returns the shared SchoolHolidayDao, building it on first use.
   */
  public override fun schoolHolidays(): SchoolHolidayDao = _schoolHolidayDao.value

  /**
   * Returns the shared BusyDao, building it on first use.
   */
  public override fun busy(): BusyDao = _busyDao.value

  /**
   * Returns the shared MoneyMonthDao, building it on first use. It is the last of the 12
   * accessors.
   */
  public override fun moneyMonths(): MoneyMonthDao = _moneyMonthDao.value
}
