/*
 * Pairs each clock time with the family and the school holidays on the next calendar day, and
 * hands all three to the caller's transform. Each new time cancels the previous inner combine, so
 * the holiday query follows the latest tomorrow.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import java.time.ZonedDateTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

// -----------------------------------------------------------------------------
// Tomorrow's bags
// -----------------------------------------------------------------------------

/** Combines the family with the school holidays of the day after each [now]. */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun <R> TodayPlanViewModel.flatMapTomorrowBags(
    now: Flow<ZonedDateTime>,
    transform: suspend (ZonedDateTime, Family?, List<SchoolHoliday>) -> R,
): Flow<R> = now.flatMapLatest { time ->
    val tomorrow = time.toLocalDate().plusDays(1)
    // The same date is used as both ends of the range, so the query covers one day; a time late on
    // a Friday queries Saturday. combine calls transform only after both streams have emitted.
    combine(families.family, calendar.schoolHolidays(tomorrow, tomorrow)) { family, holidays ->
        transform(time, family, holidays)
    }
}
