package io.github.cydaro.homebase.data.money

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cached JSON for one month, keyed by the month, together with the time it was fetched.
 */
@Entity(tableName = "money_months")
data class MoneyMonthEntity(
    @PrimaryKey val month: String,
    val json: String,
    val fetchedAt: Long,
)
