package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/** Today's occurrences, combined with the family and the ticker. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R> TodayPlanViewModel.flatMapEvents(
    days: Flow<LocalDate>,
    transform: suspend (LocalDate, Any?, Family?, Any?) -> R,
): Flow<R> = days.flatMapLatest { day ->
    combine(calendar.occurrences(day, day), families.family, ticker) { occurrences, family, tick ->
        transform(day, occurrences, family, tick)
    }
}
