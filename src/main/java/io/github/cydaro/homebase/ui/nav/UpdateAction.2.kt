package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.update.UpdateViewModel

/** Builds the Settings callback that starts an app update. */
internal class UpdateAction(private val viewModel: UpdateViewModel) : () -> Unit {
    /**
     * Each call forwards to update, so repeated taps call it repeatedly.
     */
    override fun invoke() = viewModel.update()
}
