/*
 * Defines the app's Room database as an abstract class whose DAO accessors Room implements,
 * together with the chain of schema migrations from version 1 up to 20. Each Migration object in
 * the companion moves the schema one version forward, either with inline SQL or by running one of
 * the internal SQL lists in order. ALL_MIGRATIONS gathers every step into one array so they can be
 * handed over together, and Room then runs only the steps between the stored version and the
 * current one. Two instance helpers act on the open database directly: one empties the chat tables
 * with raw SQL, and one closes the database only when it is open.
 */
package io.github.cydaro.homebase.data.location

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import io.github.cydaro.homebase.data.money.MoneyMonthDao
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao
import io.github.cydaro.homebase.data.places.PlaceDao
import io.github.cydaro.homebase.data.plan.BusyDao
import io.github.cydaro.homebase.data.plan.EventOccurrenceDao
import io.github.cydaro.homebase.data.plan.HolidayDao
import io.github.cydaro.homebase.data.plan.PendingListOpDao
import io.github.cydaro.homebase.data.plan.PlanItemDao
import io.github.cydaro.homebase.data.plan.PlanListDao
import io.github.cydaro.homebase.data.plan.SchoolHolidayDao
import io.github.cydaro.homebase.data.sos.PendingSosDao

/**
 * Room generates the concrete subclass, so instances come from Room's builder rather than from
 * constructing this class.
 */
abstract class HomebaseDatabase : RoomDatabase() {
    /**
     * Room's generated code implements each abstract accessor, and each returns the DAO for one
     * group of the tables created by the migrations below.
     */
    abstract fun places(): PlaceDao

    abstract fun pendingPlaceEvents(): PendingPlaceEventDao

    abstract fun pendingPoints(): PendingPointDao

    abstract fun pendingSos(): PendingSosDao

    abstract fun planLists(): PlanListDao

    abstract fun planItems(): PlanItemDao

    abstract fun pendingListOps(): PendingListOpDao

    abstract fun eventOccurrences(): EventOccurrenceDao

    abstract fun moneyMonths(): MoneyMonthDao

    abstract fun holidays(): HolidayDao

    abstract fun schoolHolidays(): SchoolHolidayDao

    abstract fun busy(): BusyDao

    /** Empties the chat tables; a failing delete (e.g. a missing table) is ignored. */
    fun clearOldChat() {
        // Getting the writable database opens it first if it is closed, and opening can run
        // pending migrations, so the deletes below run against the current schema.
        val db = openHelper.writableDatabase
        // The messages table is cleared before chats. Each delete is wrapped on its own, so a
        // failure on one table still lets the other run. The table names come only from this fixed
        // list, so the interpolated SQL never contains outside input.
        listOf("messages", "chats").forEach { table ->
            runCatching { db.execSQL("DELETE FROM `$table`") }
        }
    }

    /** Closes the database if it is open; HomebaseApp calls this on sign-out. */
    fun closeOpen() {
        // The isOpen check makes repeated calls harmless, because a call after the database is
        // already closed does nothing.
        if (isOpen) close()
    }

    companion object {
        /** Every migration step, in order from version 1 upwards. */
        val ALL_MIGRATIONS: Array<Migration> by lazy {
            // This is built lazily because companion properties initialize in declaration order
            // and the MIGRATION_ values are declared below. An eager array here would read them
            // before they are set and hold nulls. The 19 entries run from 1→2 to 19→20 with no
            // gaps, so any stored version from 1 to 19 can be carried up to 20.
            arrayOf(
                MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6,
                MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11,
                MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16,
                MIGRATION_16_17, MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20,
            )
        }

        /**
         * After migrating, Room checks the schema against its entities, so the column names,
         * types, nullability and keys written in these steps must match those entities exactly or
         * opening fails. IF NOT EXISTS lets a CREATE pass when the table is already present.
         */
        val MIGRATION_1_2 =
            object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `places` (`id` INTEGER NOT NULL, " +
                            "`name` TEXT NOT NULL, `kind` TEXT NOT NULL, `lat` REAL NOT NULL, " +
                            "`lng` REAL NOT NULL, `radiusM` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                    )
                    // The placeId column has no foreign-key constraint, so deleting a place leaves
                    // its pending events untouched.
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `pending_place_events` (`id` TEXT NOT NULL, " +
                            "`placeId` INTEGER NOT NULL, `enter` INTEGER NOT NULL, " +
                            "`occurredAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                    )
                }
            }

        val MIGRATION_2_3 =
            object : Migration(2, 3) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is
                    // given, and every existing place receives 0.
                    db.execSQL(
                        "ALTER TABLE `places` ADD COLUMN `isDefault` INTEGER NOT NULL DEFAULT 0",
                    )
                }
            }

        val MIGRATION_3_4 =
            object : Migration(3, 4) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Only id and startedAt are required. The lat, lng and accuracy columns may be
                    // NULL, so a row can exist without any position.
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `pending_sos` (`id` TEXT NOT NULL, " +
                            "`startedAt` INTEGER NOT NULL, `lat` REAL, `lng` REAL, " +
                            "`accuracy` REAL, PRIMARY KEY(`id`))",
                    )
                }
            }

        val MIGRATION_4_5 =
            object : Migration(4, 5) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // In chats, otherMemberId and the last-message columns may be NULL, but unread
                    // and readsJson must always hold a value.
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chats` (`id` INTEGER NOT NULL, " +
                            "`type` TEXT NOT NULL, `otherMemberId` INTEGER, " +
                            "`lastMessageJson` TEXT, `lastMessageAt` INTEGER, " +
                            "`unread` INTEGER NOT NULL, `readsJson` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`))",
                    )
                    // Messages are keyed on the TEXT localId. The serverId column is nullable, so
                    // a row can exist before the server has assigned an id.
                    db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `messages` (`localId` TEXT NOT NULL, " +
                            "`serverId` INTEGER, `chatId` INTEGER NOT NULL, " +
                            "`memberId` INTEGER, `type` TEXT NOT NULL, `body` TEXT, " +
                            "`replyJson` TEXT, `photoId` INTEGER, `photoUrl` TEXT, " +
                            "`thumbUrl` TEXT, `width` INTEGER, `height` INTEGER, " +
                            "`localPhotoPath` TEXT, `uploadedAttachmentId` INTEGER, " +
                            "`metaJson` TEXT, `createdAt` INTEGER NOT NULL, " +
                            "`state` TEXT NOT NULL, `refusal` TEXT, " +
                            "PRIMARY KEY(`localId`))",
                    )
                    // A UNIQUE index in SQLite treats NULLs as distinct, so any number of messages
                    // with a NULL serverId can coexist. Two rows, however, can never share the
                    // same non-null serverId.
                    db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_serverId` " +
                            "ON `messages` (`serverId`)",
                    )
                    // These index names follow Room's index_<table>_<column> pattern, which schema
                    // validation compares against.
                    db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_messages_chatId` " +
                            "ON `messages` (`chatId`)",
                    )
                }
            }

        val MIGRATION_5_6 =
            object : Migration(5, 6) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // SQLite's ALTER TABLE adds one column per statement, hence the loop. Only
                    // `deleted` is NOT NULL and so carries a default; the other columns start as
                    // NULL on existing rows. Android's SQLiteOpenHelper runs upgrades in a
                    // transaction, so a failure partway rolls back the columns already added.
                    listOf(
                        "`deleted` INTEGER NOT NULL DEFAULT 0",
                        "`reactionsJson` TEXT",
                        "`voiceId` INTEGER",
                        "`voiceUrl` TEXT",
                        "`voiceDurationS` INTEGER",
                        "`waveJson` TEXT",
                        "`locationJson` TEXT",
                        "`liveUntil` INTEGER",
                        "`localVoicePath` TEXT",
                    ).forEach { col ->
                        db.execSQL("ALTER TABLE `messages` ADD COLUMN $col")
                    }
                    // The mutedUntil column is nullable, so existing chats start with NULL and no
                    // default is needed.
                    db.execSQL("ALTER TABLE `chats` ADD COLUMN `mutedUntil` INTEGER")
                }
            }

        val MIGRATION_6_7 =
            object : Migration(6, 7) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL("ALTER TABLE `chats` ADD COLUMN `lastSaidJson` TEXT")
                }
            }

        val MIGRATION_7_8 =
            object : Migration(7, 8) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // The new speed column is nullable, so points already queued hold NULL.
                    db.execSQL("ALTER TABLE `pending_points` ADD COLUMN `speed` REAL")
                }
            }

        val MIGRATION_8_9 =
            object : Migration(8, 9) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Every list-based step has this shape, running its statements one by one in
                    // list order, so within a list a table must come before any index on it. The
                    // lists are declared further down, which is fine because migrate reads them
                    // only when called, long after the companion has initialized.
                    MIGRATION_8_9_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_9_10 =
            object : Migration(9, 10) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_9_10_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_10_11 =
            object : Migration(10, 11) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_10_11_SQL.forEach { db.execSQL(it) }
                }
            }

        /**
         * The empty step still matters because Room needs an unbroken chain. Without a 11→12
         * entry, a database at version 11 would have no path to the later steps.
         */
        val MIGRATION_11_12 =
            object : Migration(11, 12) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // No schema change in this step.
                }
            }

        val MIGRATION_12_13 =
            object : Migration(12, 13) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_12_13_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_13_14 =
            object : Migration(13, 14) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_13_14_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_14_15 =
            object : Migration(14, 15) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_14_15_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_15_16 =
            object : Migration(15, 16) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_15_16_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_16_17 =
            object : Migration(16, 17) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_16_17_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_17_18 =
            object : Migration(17, 18) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_17_18_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_18_19 =
            object : Migration(18, 19) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_18_19_SQL.forEach { db.execSQL(it) }
                }
            }

        val MIGRATION_19_20 =
            object : Migration(19, 20) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    MIGRATION_19_20_SQL.forEach { db.execSQL(it) }
                }
            }

        /**
         * These lists are declared out of numeric order and are tied to their steps only by name,
         * so their position here has no effect. The createdAt column is nullable, so list items
         * from before this step keep NULL.
         */
        internal val MIGRATION_19_20_SQL = listOf(
            "ALTER TABLE `list_items` ADD COLUMN `createdAt` INTEGER",
        )

        /**
         * The month text is the primary key, so the table holds at most one row per month, and
         * json and fetchedAt are always filled.
         */
        internal val MIGRATION_18_19_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS `money_months` " +
                "(`month` TEXT NOT NULL, `json` TEXT NOT NULL, " +
                "`fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`month`))",
        )

        /**
         * As a NOT NULL column added later, placeIds needs a default, and every existing list
         * receives that literal default.
         */
        internal val MIGRATION_16_17_SQL = listOf(
            "ALTER TABLE `lists` ADD COLUMN " +
                "`placeIds` TEXT NOT NULL DEFAULT ''",
        )

        /**
         * With the composite key, each member can have only one block per start value, and a
         * second block with the same member and start clashes. The `end` column is backtick-quoted
         * because END is an SQL keyword.
         */
        internal val MIGRATION_15_16_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS `busy_blocks` (" +
                "`memberId` INTEGER NOT NULL, `start` TEXT NOT NULL, " +
                "`end` TEXT NOT NULL, PRIMARY KEY(`memberId`, " +
                "`start`))",
        )

        /**
         * Because memberIds is part of the key, two school holidays with the same start and name
         * but different memberIds text are stored as separate rows.
         */
        internal val MIGRATION_14_15_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS `school_holidays` (" +
                "`name` TEXT NOT NULL, `kind` TEXT NOT NULL, " +
                "`startsOn` TEXT NOT NULL, `endsOn` TEXT NOT NULL, " +
                "`memberIds` TEXT NOT NULL, PRIMARY KEY(`startsOn`, " +
                "`name`, `memberIds`))",
        )

        /**
         * The key is date plus name, so one name can recur on many dates and one date can carry
         * several names. Unlike school_holidays, memberIds is not part of the key.
         */
        internal val MIGRATION_13_14_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS `holidays` (" +
                "`date` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                "`nationwide` INTEGER NOT NULL, `states` TEXT NOT NULL, " +
                "`memberIds` TEXT NOT NULL, `tentative` INTEGER NOT NULL, " +
                "PRIMARY KEY(`date`, `name`))",
        )

        /**
         * All three place columns are nullable, so existing occurrences get NULL for each.
         */
        internal val MIGRATION_12_13_SQL = listOf(
            "ALTER TABLE `event_occurrences` ADD COLUMN `placeAddress` TEXT",
            "ALTER TABLE `event_occurrences` ADD COLUMN `placeLat` REAL",
            "ALTER TABLE `event_occurrences` ADD COLUMN `placeLng` REAL",
        )

        /**
         * The '[]' default gives every existing occurrence an empty JSON array rather than NULL.
         */
        internal val MIGRATION_17_18_SQL = listOf(
            "ALTER TABLE `event_occurrences` ADD COLUMN " +
                "`arrivalsJson` TEXT NOT NULL DEFAULT '[]'",
        )

        /**
         * This single step alters two tables. The NOT NULL counters and the prepBuyBySet flag
         * start at 0 on existing rows, and the other columns start as NULL.
         */
        internal val MIGRATION_10_11_SQL = listOf(
            "ALTER TABLE `event_occurrences` ADD COLUMN " +
                "`prepareJson` TEXT NOT NULL DEFAULT '[]'",
            "ALTER TABLE `event_occurrences` ADD COLUMN " +
                "`readyN` INTEGER NOT NULL DEFAULT 0",
            "ALTER TABLE `event_occurrences` ADD COLUMN " +
                "`readyOf` INTEGER NOT NULL DEFAULT 0",
            "ALTER TABLE `event_occurrences` ADD COLUMN `prepListId` INTEGER",
            "ALTER TABLE `event_occurrences` ADD COLUMN `prepBuyBy` TEXT",
            "ALTER TABLE `event_occurrences` ADD COLUMN " +
                "`prepBuyBySet` INTEGER NOT NULL DEFAULT 0",
            "ALTER TABLE `list_items` ADD COLUMN `forEventJson` TEXT",
        )

        /**
         * The key pairs eventId with the occurrence text, so one event can have many occurrences
         * but only one row for each. The index on startsAtMs backs queries ordered or filtered by
         * start time.
         */
        internal val MIGRATION_9_10_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS `event_occurrences` (" +
                "`eventId` INTEGER NOT NULL, `occurrence` TEXT NOT NULL, " +
                "`title` TEXT NOT NULL, `notes` TEXT, " +
                "`startsAtMs` INTEGER NOT NULL, `endsAtMs` INTEGER NOT NULL, " +
                "`allDay` INTEGER NOT NULL, `tz` TEXT NOT NULL, " +
                "`placeId` INTEGER, `placeText` TEXT, " +
                "`forMemberIds` TEXT NOT NULL, `createdBy` INTEGER, " +
                "`repeatJson` TEXT, `reminders` TEXT NOT NULL, " +
                "`changed` INTEGER NOT NULL, `canEdit` INTEGER NOT NULL, " +
                "PRIMARY KEY(`eventId`, `occurrence`))",
            "CREATE INDEX IF NOT EXISTS `index_event_occurrences_startsAtMs` " +
                "ON `event_occurrences` (`startsAtMs`)",
        )

        /**
         * AUTOINCREMENT on pending_list_ops makes SQLite hand out ever-rising ids that are never
         * reused after deletion, so ordering by id gives the order in which operations were
         * queued.
         */
        internal val MIGRATION_8_9_SQL = listOf(
            "CREATE TABLE IF NOT EXISTS `lists` (`id` INTEGER NOT NULL, " +
                "`name` TEXT NOT NULL, `emoji` TEXT, `createdBy` INTEGER, " +
                "`leftCount` INTEGER NOT NULL, `doneCount` INTEGER NOT NULL, " +
                "`forMemberIds` TEXT NOT NULL, `nextDue` TEXT, " +
                "`activeMemberId` INTEGER, `activeAt` INTEGER, " +
                "`sort` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `list_items` (`id` TEXT NOT NULL, " +
                "`listId` INTEGER NOT NULL, `text` TEXT NOT NULL, " +
                "`position` REAL NOT NULL, `createdBy` INTEGER, " +
                "`assigneeId` INTEGER, `assignedBy` INTEGER, `dueOn` TEXT, " +
                "`remind` INTEGER NOT NULL, `doneAt` INTEGER, " +
                "`doneBy` INTEGER, PRIMARY KEY(`id`))",
            "CREATE INDEX IF NOT EXISTS `index_list_items_listId` " +
                "ON `list_items` (`listId`)",
            "CREATE TABLE IF NOT EXISTS `pending_list_ops` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`listId` INTEGER NOT NULL, `json` TEXT NOT NULL)",
            "CREATE INDEX IF NOT EXISTS `index_pending_list_ops_listId` " +
                "ON `pending_list_ops` (`listId`)",
            "CREATE TABLE IF NOT EXISTS `list_suggestions` (`text` TEXT NOT NULL, " +
                "`count` INTEGER NOT NULL, PRIMARY KEY(`text`))",
        )
    }
}
