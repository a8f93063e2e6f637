/*
 * Wraps TodayPlan.jobs as a two-argument suspend function that turns open jobs and a nullable
 * family into plan rows for a day fixed at construction.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate

internal class JobsCombiner(private val day: LocalDate) :
    suspend (List<Occurrence>, Family?) -> List<PlanRow> {
    override suspend fun invoke(openJobs: List<Occurrence>, family: Family?) =
        TodayPlan.jobs(openJobs, family, day)
}
