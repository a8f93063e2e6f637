package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.ListItemEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// -----------------------------------------------------------------------------
// Shopping section
// -----------------------------------------------------------------------------

/** Maps a shopping list's items to the [Shopping] summary for [family] on [day]. */
internal fun Flow<List<ListItemEntity>>.mapShopping(
    family: Family,
    day: LocalDate,
    transform: suspend (List<ListItemEntity>, Family, LocalDate) -> Shopping,
): Flow<Shopping> = map { items -> transform(items, family, day) }
