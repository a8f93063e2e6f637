package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.update.UpdateViewModel

/** Maps the update action to the update view model. */
internal class UpdateAction(private val viewModel: UpdateViewModel) : () -> Unit {
    /**
     * Takes no arguments, so it fits any no-argument click callback.
     */
    override fun invoke() = viewModel.update()
}
