package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface BusyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rows: List<BusyEntity>)

    /**
     * Atomic "replace the busy window": delete every overlapping block then
     * insert [rows], in ONE Room transaction, so both writes commit together
     * on success and roll back together on failure.
     */
    @Transaction
    suspend fun replaceWindow(from: String, to: String, rows: List<BusyEntity>) {
        // Delete runs before the upsert so blocks dropped on the server vanish locally. Reversed,
        // the fresh rows would be deleted too.
        deleteOverlapping(from, to)
        upsert(rows)
    }

    /**
     * Half-open overlap test on ISO strings: a block ending at 10:00 does not match a window
     * starting at 10:00, since `end` > from fails.
     */
    @Query("SELECT * FROM busy_blocks WHERE start < :to AND `end` > :from ORDER BY start")
    fun overlapping(from: String, to: String): Flow<List<BusyEntity>>

    // Range-scoped delete of every block overlapping [from, to)
    // (`end` is backticked — reserved word on SQLite).
    @Query("DELETE FROM busy_blocks " +
            "WHERE start < :to AND `end` > :from")
    suspend fun deleteOverlapping(from: String, to: String)

    /** Deletes every busy block. */
    @Query("DELETE FROM busy_blocks")
    suspend fun clear()

}
