/*
 * Turns each family-and-day pair into a stream of shopping summaries. flatMapLatest drops the
 * previous list subscription when a new pair arrives, so only the latest family's list is watched.
 * Its items go through mapShopping to the caller's transform.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.ListItemEntity
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/** The family's shopping list summary; empty when there is no family or no list. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun TodayPlanViewModel.flatMapShopping(
    familyAndDay: Flow<Pair<Family?, LocalDate>>,
    transform: suspend (List<ListItemEntity>, Family, LocalDate) -> Shopping,
): Flow<Shopping> = familyAndDay.flatMapLatest { (family, day) ->
    val listId = family?.shoppingListId
    if (family != null && listId != null) {
        lists.items(listId).mapShopping(family, day, transform)
    } else {
        // Without a family or a list id, a single summary with a zero count and an empty list is
        // emitted.
        flowOf(Shopping(0, emptyList()))
    }
}
