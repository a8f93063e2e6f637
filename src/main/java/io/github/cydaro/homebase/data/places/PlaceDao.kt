/*
 * A Room DAO that mirrors places locally. observe lists default places first, then sorts by name,
 * and emits again whenever the table changes. replaceAll swaps the non-default rows inside one
 * transaction.
 */
package io.github.cydaro.homebase.data.places

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PlaceDao {
    @Query("SELECT * FROM places ORDER BY isDefault DESC, name ASC")
    abstract fun observe(): Flow<List<PlaceEntity>>

    @Upsert
    abstract suspend fun upsert(places: List<PlaceEntity>)

    @Query("DELETE FROM places WHERE isDefault = 0")
    abstract suspend fun clear()

    /** Replace the mirrored set in one pass: clear, then upsert the given rows. */
    @Transaction
    open suspend fun replaceAll(places: List<PlaceEntity>) {
        // clear spares isDefault rows, so those survive, and upsert then writes every given row.
        clear()
        upsert(places)
    }

    @Query("DELETE FROM places WHERE id = :id")
    abstract suspend fun delete(id: Long)

    @Query("SELECT * FROM places WHERE isDefault = 0")
    abstract suspend fun all(): List<PlaceEntity>
}
