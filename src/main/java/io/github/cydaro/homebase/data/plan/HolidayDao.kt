/*
 * Reads and writes the holidays table: inserts overwrite rows on key conflict, and a date window
 * is read as a Flow or deleted. replaceWindow runs deleteBetween, then upsert, in one transaction.
 */
package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface HolidayDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rows: List<HolidayEntity>)

    /** Drops the rows in the [from]..[to] window, then writes [rows], atomically. */
    @Transaction
    suspend fun replaceWindow(from: String, to: String, rows: List<HolidayEntity>) {
        // Deleting first drops window rows missing from the new list.
        deleteBetween(from, to)
        upsert(rows)
    }

    /**
     * Both bounds are inclusive and compared as text; the Flow emits again after each change to
     * holidays.
     */
    @Query("SELECT * FROM holidays WHERE date >= :from AND date <= :to ORDER BY date, name")
    fun between(from: String, to: String): Flow<List<HolidayEntity>>

    @Query("DELETE FROM holidays WHERE date >= :from AND date <= :to")
    suspend fun deleteBetween(from: String, to: String)

    @Query("DELETE FROM holidays")
    suspend fun clear()
}
