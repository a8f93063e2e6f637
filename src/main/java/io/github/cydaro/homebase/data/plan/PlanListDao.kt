/*
 * Room access to plan lists and list suggestions: lists stream live or load once, their counters
 * shift in place, and each table can be wiped and refilled within one transaction.
 */
package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface PlanListDao {
    /**
     * Ties in sort fall back to id, giving a stable order, and the Flow emits again whenever the
     * lists table changes.
     */
    @Query("SELECT * FROM lists ORDER BY sort, id")
    fun all(): Flow<List<ListEntity>>

    @Query("SELECT * FROM lists")
    suspend fun snapshot(): List<ListEntity>

    @Query("SELECT * FROM lists WHERE id = :id")
    suspend fun get(id: Long): ListEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rows: List<ListEntity>)

    @Query("DELETE FROM lists")
    suspend fun clear()

    /**
     * Adds signed deltas, so negative values decrement, and an unknown id updates no row.
     */
    @Query("UPDATE lists SET leftCount = leftCount + :dLeft, doneCount = doneCount + :dDone WHERE id = :id")
    suspend fun adjust(id: Long, dLeft: Int, dDone: Int)

    @Query("SELECT * FROM list_suggestions ORDER BY count DESC, text")
    suspend fun suggestions(): List<SuggestionEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addSuggestions(rows: List<SuggestionEntity>)

    @Query("DELETE FROM list_suggestions")
    suspend fun clearSuggestions()

    @Query("DELETE FROM lists WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Clear and insert share one transaction, so a failed insert rolls back the clear.
     */
    @Transaction
    suspend fun replaceAll(rows: List<ListEntity>) { clear(); upsert(rows) }

    @Transaction
    suspend fun replaceSuggestions(rows: List<SuggestionEntity>) { clearSuggestions(); addSuggestions(rows) }
}
