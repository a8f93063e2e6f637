/*
 * Keeps location fixes awaiting upload in a capped Room table. add inserts a fix, then trims the
 * table to the newest rows by recordedAt. oldest reads a batch oldest-first for sending, and
 * delete removes sent rows by id.
 */
package io.github.cydaro.homebase.data.location

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PendingPointDao {
    @Insert
    protected abstract suspend fun insert(point: PendingPoint)

    @Query("DELETE FROM pending_points WHERE rowid NOT IN (SELECT rowid FROM pending_points ORDER BY recordedAt DESC LIMIT :keep)")
    protected abstract suspend fun trimTo(keep: Int)

    /** Insert a fix, keeping only the most recent [MAX_POINTS]. */
    suspend fun add(point: PendingPoint) {
        insert(point)
        // Trimming after the insert counts the new row toward the cap: 5000 stored plus one gives
        // 5001, and the oldest row by recordedAt is deleted.
        trimTo(MAX_POINTS)
    }

    @Query("SELECT * FROM pending_points ORDER BY recordedAt ASC LIMIT :limit")
    abstract suspend fun oldest(limit: Int): List<PendingPoint>

    @Query("DELETE FROM pending_points WHERE id IN (:ids)")
    abstract suspend fun delete(ids: List<String>)

    @Query("SELECT COUNT(*) FROM pending_points")
    abstract fun count(): Flow<Int>

    @Query("DELETE FROM pending_points")
    abstract suspend fun clear()

    companion object {
        const val MAX_POINTS = 5000
    }
}
