package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.today.ShopRow
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel

/** Maps a shopping row's tick to the today-plan view model. */
internal class TickShopRow(private val viewModel: TodayPlanViewModel) : (ShopRow) -> Unit {
    /**
     * Shopping rows go to tickShop rather than tick, the plan-row handler.
     */
    override fun invoke(row: ShopRow) = viewModel.tickShop(row)
}
