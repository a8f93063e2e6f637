package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingListOpDao {
    @Insert
    suspend fun add(op: PendingListOp)

    /**
     * ORDER BY id returns the ops oldest first, so they can be replayed in the order they were
     * queued.
     */
    @Query("SELECT * FROM pending_list_ops WHERE listId = :listId ORDER BY id")
    suspend fun forList(listId: Long): List<PendingListOp>

    /** Reactive count of the ops waiting for one list. */
    @Query("SELECT COUNT(*) FROM pending_list_ops WHERE listId = :listId")
    fun waiting(listId: Long): Flow<Int>

    @Query("SELECT COUNT(*) FROM pending_list_ops")
    suspend fun count(): Int

    /** All ops, in insertion order. */
    @Query("SELECT * FROM pending_list_ops ORDER BY id")
    suspend fun all(): List<PendingListOp>

    /**
     * Ids with no matching row are ignored, and an empty list deletes nothing.
     */
    @Query("DELETE FROM pending_list_ops WHERE id IN (:ids)")
    suspend fun delete(ids: List<Long>)

    /** Drops every op queued for one list. */
    @Query("DELETE FROM pending_list_ops WHERE listId = :listId")
    suspend fun deleteForList(listId: Long)

    /** Clears every queued op. */
    @Query("DELETE FROM pending_list_ops")
    suspend fun clear()
}
