/*
 * Exposes CommitmentEditorViewModel's delete as a no-argument callback that can be handed to UI
 * code.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel

internal class CommitmentDeleteAction(
    private val viewModel: CommitmentEditorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.delete()
    }
}
