package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel

/** Maps the check-in action to the today extras view model. */
internal class CheckInAction(private val viewModel: TodayExtrasViewModel) : () -> Unit {
    /**
     * Every call forwards a check-in; repeated calls are not merged here.
     */
    override fun invoke() = viewModel.checkIn()
}
