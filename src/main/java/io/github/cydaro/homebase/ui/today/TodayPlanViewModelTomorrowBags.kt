/*
 * Splits the current moment into a date and a time of day for TomorrowBag.of, passing the holidays
 * along; a null family becomes an empty member list.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import java.time.ZonedDateTime

internal fun tomorrowBags(
    family: Family?,
    holidays: List<SchoolHoliday>,
    now: ZonedDateTime,
): List<TomorrowBag> = TomorrowBag.of(
    members = family?.members.orEmpty(),
    today = now.toLocalDate(),
    now = now.toLocalTime(),
    holidays = holidays,
)
