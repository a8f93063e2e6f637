/*
 * Declares access to the pending event table. Reads return every event oldest first, and rows are
 * removed either one at a time by id or all together.
 */
package io.github.cydaro.homebase.data.places

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class PendingPlaceEventDao {
    /**
     * Adding an id that is already stored is silently skipped, so the first copy is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun add(event: PendingPlaceEvent)

    @Query("SELECT * FROM pending_place_events ORDER BY occurredAt ASC")
    abstract suspend fun all(): List<PendingPlaceEvent>

    @Query("DELETE FROM pending_place_events WHERE id = :id")
    abstract suspend fun delete(id: String)

    @Query("DELETE FROM pending_place_events")
    abstract suspend fun clear()
}
