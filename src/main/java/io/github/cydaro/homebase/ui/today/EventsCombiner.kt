/*
 * Wraps TodayPlan.events as a three-argument suspend function, so open jobs, the nullable family
 * and the current time combine into event rows for one fixed day.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate
import java.time.ZonedDateTime

internal class EventsCombiner(private val day: LocalDate) :
    suspend (List<Occurrence>, Family?, ZonedDateTime?) -> List<PlanEventRow> {
    override suspend fun invoke(
        openJobs: List<Occurrence>,
        family: Family?,
        now: ZonedDateTime?,
    ) = TodayPlan.events(openJobs, family, day, now!!)
}
