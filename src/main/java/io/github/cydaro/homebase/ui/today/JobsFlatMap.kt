package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/** Occurrences from the day through the next 14 days, combined with the family. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R> TodayPlanViewModel.flatMapJobs(
    days: Flow<LocalDate>,
    transform: suspend (LocalDate, List<Occurrence>, Family?) -> R,
): Flow<R> = days.flatMapLatest { day ->
    combine(calendar.occurrences(day, day.plusDays(14)), families.family) { occurrences, family ->
        transform(day, occurrences, family)
    }
}
