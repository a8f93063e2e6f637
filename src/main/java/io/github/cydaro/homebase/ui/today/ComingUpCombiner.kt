/*
 * Wraps TodayPlan.comingUp as a two-argument suspend function that turns jobs and a nullable
 * family into coming-up rows for a day fixed at construction.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate

internal class ComingUpCombiner(private val day: LocalDate) :
    suspend (List<Occurrence>, Family?) -> List<ComingRow> {
    override suspend fun invoke(jobs: List<Occurrence>, family: Family?) =
        TodayPlan.comingUp(jobs, family, day)
}
