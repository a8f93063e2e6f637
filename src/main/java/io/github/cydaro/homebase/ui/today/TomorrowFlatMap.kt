package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/** Tomorrow's occurrences, combined with the family and the ticker. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R> TodayPlanViewModel.flatMapTomorrow(
    days: Flow<LocalDate>,
    transform: suspend (Any?, Family?, Any?) -> R,
): Flow<R> = days.flatMapLatest { day ->
    combine(
        calendar.occurrences(day.plusDays(1), day.plusDays(1)),
        families.family,
        ticker,
    ) { occurrences, family, tick ->
        transform(occurrences, family, tick)
    }
}
