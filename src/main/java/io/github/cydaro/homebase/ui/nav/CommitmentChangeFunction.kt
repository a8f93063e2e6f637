/*
 * Wraps CommitmentEditorViewModel as a (CommitmentDraft) -> Unit callback, so each draft goes
 * straight to its change method.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.CommitmentDraft
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel

internal class CommitmentChangeFunction(
    private val viewModel: CommitmentEditorViewModel,
) : (CommitmentDraft) -> Unit {
    override fun invoke(draft: CommitmentDraft) {
        viewModel.change(draft)
    }
}
