/*
 * Builds tomorrow's rows by passing the planned occurrences, family and current time unchanged to
 * TodayPlan.tomorrow.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.ZonedDateTime

internal fun tomorrowRows(
    planned: List<Occurrence>,
    family: Family?,
    now: ZonedDateTime,
): List<TomorrowRow> = TodayPlan.tomorrow(planned, family, now)
