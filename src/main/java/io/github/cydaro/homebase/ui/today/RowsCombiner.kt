/*
 * Merges list items and the nullable family into plan rows, then appends the already built member
 * job rows.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.ListItemEntity
import java.time.LocalDate

internal class RowsCombiner : suspend (List<ListItemEntity>, Family?, List<PlanRow>) -> List<PlanRow> {
    override suspend fun invoke(
        items: List<ListItemEntity>,
        family: Family?,
        memberJobs: List<PlanRow>,
    ): List<PlanRow> =
        TodayPlan.rows(items, family, LocalDate.now()) + memberJobs
}
