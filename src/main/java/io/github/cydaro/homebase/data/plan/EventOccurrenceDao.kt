package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface EventOccurrenceDao {
    /**
     * An instance ending exactly at fromMs is not included; nor is one starting exactly at toMs.
     */
    @Query("SELECT * FROM event_occurrences WHERE startsAtMs < :toMs AND endsAtMs > :fromMs")
    fun overlapping(fromMs: Long, toMs: Long): Flow<List<OccurrenceEntity>>

    /**
     * Same predicate as overlapping, so replaceWindow clears exactly what the window shows.
     */
    @Query("DELETE FROM event_occurrences WHERE startsAtMs < :toMs AND endsAtMs > :fromMs")
    suspend fun deleteOverlapping(fromMs: Long, toMs: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rows: List<OccurrenceEntity>)

    // Atomic: drop the window's old instances and insert the fresh set in ONE transaction.
    @Transaction
    suspend fun replaceWindow(fromMs: Long, toMs: Long, rows: List<OccurrenceEntity>) {
        // Deleting first drops instances missing from the fresh set; upsert alone would leave
        // them.
        deleteOverlapping(fromMs, toMs)
        upsert(rows)
    }

    @Query("UPDATE event_occurrences SET prepareJson = :prepareJson, readyN = :readyN WHERE eventId = :eventId AND occurrence = :occurrence")
    suspend fun setPrepare(eventId: Long, occurrence: String, prepareJson: String, readyN: Int)

    @Query("SELECT * FROM event_occurrences WHERE eventId = :eventId AND occurrence = :occurrence LIMIT 1")
    fun find(eventId: Long, occurrence: String): kotlinx.coroutines.flow.Flow<OccurrenceEntity?>

    @Query("DELETE FROM event_occurrences")
    suspend fun clear()
}
