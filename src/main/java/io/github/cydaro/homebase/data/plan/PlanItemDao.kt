package io.github.cydaro.homebase.data.plan

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface PlanItemDao {

    /**
     * The flow re-emits on any change to plan_items. With no ORDER BY, row order is not defined.
     */
    @Query("SELECT * FROM plan_items WHERE listId = :listId")
    fun forList(listId: Long): Flow<List<ListItemEntity>>

    @Query("SELECT * FROM plan_items WHERE listId = :listId")
    suspend fun forListNow(listId: Long): List<ListItemEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM plan_items WHERE id = :id")
    suspend fun get(id: String): ListItemEntity?

    @Upsert
    suspend fun upsert(rows: List<ListItemEntity>)

    @Query("DELETE FROM plan_items WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM plan_items WHERE listId = :listId")
    suspend fun deleteForList(listId: Long)

    /** Full replace for one list: drop its rows, then upsert the given ones. */
    @Transaction
    suspend fun replaceForList(listId: Long, rows: List<ListItemEntity>) {
        // The delete runs before the upsert, so rows missing from `rows` are removed. Because of
        // @Transaction, readers never see the list half-replaced.
        deleteForList(listId)
        upsert(rows)
    }

    /** Open tasks with a due date. */
    @Query("SELECT * FROM plan_items WHERE due IS NOT NULL AND done = 0")
    suspend fun datedTasksNow(): List<ListItemEntity>

    /** Every task with a due date, done or not. */
    @Query("SELECT * FROM plan_items WHERE due IS NOT NULL")
    fun datedTasks(): Flow<List<ListItemEntity>>

    /** Wipes the whole table. */
    @Query("DELETE FROM plan_items")
    suspend fun clear()
}
