/*
 * Adapts PotViewModel to a callback that passes a move input and an onClose action on to move.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.PotMoveInput
import io.github.cydaro.homebase.ui.money.PotViewModel

internal class PotMoveFunction(
    private val viewModel: PotViewModel,
) : (PotMoveInput, () -> Unit) -> Unit {
    override fun invoke(
        input: PotMoveInput,
        onClose: () -> Unit,
    ) {
        viewModel.move(input, onClose)
    }
}
