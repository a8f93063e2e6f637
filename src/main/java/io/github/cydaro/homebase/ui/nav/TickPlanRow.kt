package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.today.PlanRow
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel

/** Maps a plan row's tick to the today-plan view model. */
internal class TickPlanRow(private val viewModel: TodayPlanViewModel) : (PlanRow) -> Unit {
    /**
     * Forwards the row as given; this class holds only the view model.
     */
    override fun invoke(row: PlanRow) = viewModel.tick(row)
}
