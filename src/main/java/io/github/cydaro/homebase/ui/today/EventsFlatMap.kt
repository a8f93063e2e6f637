package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/** Today's occurrences, combined with the family and the ticker. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R> TodayPlanViewModel.flatMapEvents(
    days: Flow<LocalDate>,
    transform: suspend (LocalDate, List<Occurrence>, Family?, ZonedDateTime) -> R,
): Flow<R> = days.flatMapLatest { day ->
    combine(calendar.occurrences(day, day), families.family, ticker) { occurrences, family, tick ->
        transform(day, occurrences, family, tick)
    }
}
