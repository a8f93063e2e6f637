/*
 * Holds one shopping item row, keyed by list id and item id; its last four fields may be null.
 */
package io.github.cydaro.homebase.ui.today

import java.time.LocalDate

data class ShopRow(
    val listId: Long,
    val itemId: String,
    val text: String,
    val forDay: LocalDate?,
    val waitedDays: Long?,
    val who: String?,
    val addedAt: Long?,
)
