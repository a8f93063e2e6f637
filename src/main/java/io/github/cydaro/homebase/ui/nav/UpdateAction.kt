package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.update.UpdateViewModel

/**
 * Maps the update action to the update view model: the Settings callback that starts an app
 * update.
 */
internal class UpdateAction(private val viewModel: UpdateViewModel) : () -> Unit {
    /**
     * Takes no arguments, so it fits any no-argument click callback.
     * Each call forwards to update, so repeated taps call it repeatedly.
     */
    override fun invoke() = viewModel.update()
}
