package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

// Date-ranged school holidays, stored as spans with a start and an end day.

@Dao
interface SchoolHolidayDao {

    /** Holidays overlapping the given window, sorted by start day and then name. */
    @Query("SELECT * FROM school_holidays WHERE startsOn <= :to AND endsOn >= :from ORDER BY startsOn, name")
    fun overlapping(from: String, to: String): Flow<List<SchoolHolidayEntity>>

    /**
     * A row that clashes on its key replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rows: List<SchoolHolidayEntity>)

    /**
     * Drop every holiday overlapping the requested window and replace it with the
     * given rows, atomically.
     */
    @Transaction
    suspend fun replaceWindow(from: String, to: String, rows: List<SchoolHolidayEntity>) {
        // Deleting first also removes spans reaching past either edge; they come back only if they
        // are in rows.
        deleteOverlapping(from, to)
        upsert(rows)
    }

    /**
     * Bounds are inclusive, and dates compare as text, so their text order must match date order.
     */
    @Query("DELETE FROM school_holidays WHERE startsOn <= :to AND endsOn >= :from")
    suspend fun deleteOverlapping(from: String, to: String)

    /** Full-table wipe. */
    @Query("DELETE FROM school_holidays")
    suspend fun clear()
}
