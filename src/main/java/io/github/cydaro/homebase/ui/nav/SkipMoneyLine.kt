package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel

/** Maps a money row's skip action to the today-plan view model. */
internal class SkipMoneyLine(private val viewModel: TodayPlanViewModel) : (MoneyLine) -> Unit {
    /**
     * Passes the tapped line straight through; this class keeps no state between calls.
     */
    override fun invoke(line: MoneyLine) {
        viewModel.skipMoney(line)
    }
}
