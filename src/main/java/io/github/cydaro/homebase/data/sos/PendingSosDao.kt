/*
 * Room DAO over pending_sos. add stores a press and replaces any row that conflicts with it on a
 * key; delete drops one press by id, and clear drops every press.
 */
package io.github.cydaro.homebase.data.sos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The SOS outbox: presses recorded before delivery, sent oldest first. */
@Dao
interface PendingSosDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(sos: PendingSos)

    @Query("SELECT * FROM pending_sos ORDER BY startedAt")
    suspend fun all(): List<PendingSos>

    @Query("DELETE FROM pending_sos WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM pending_sos")
    suspend fun clear()
}
