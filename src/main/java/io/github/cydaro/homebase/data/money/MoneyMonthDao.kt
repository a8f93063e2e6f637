/*
 * Declares Room access to the money_months cache: put stores a row and replaces any row with the
 * same month, observe streams one month's row or null, months lists the keys, and clear empties
 * the table.
 */
package io.github.cydaro.homebase.data.money

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MoneyMonthDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(row: MoneyMonthEntity)

    @Query("SELECT * FROM money_months WHERE month = :month")
    fun observe(month: String): Flow<MoneyMonthEntity?>

    /** Month keys currently cached. */
    @Query("SELECT month FROM money_months")
    suspend fun months(): List<String>

    /** Drops every cached month. */
    @Query("DELETE FROM money_months")
    suspend fun clear()
}
