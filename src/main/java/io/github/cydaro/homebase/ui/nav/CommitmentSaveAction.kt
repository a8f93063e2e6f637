/*
 * Exposes CommitmentEditorViewModel's save as a no-argument callback for UI code to invoke.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel

internal class CommitmentSaveAction(
    private val viewModel: CommitmentEditorViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.save()
    }
}
