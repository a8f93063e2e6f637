/*
 * Adapts PasteListViewModel to a two-argument callback that hands the pasted lines and the
 * Int-keyed picks map together to save in one call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.LinePick
import io.github.cydaro.homebase.data.money.PastedLine
import io.github.cydaro.homebase.ui.money.PasteListViewModel

internal class PasteSaveFunction(
    private val viewModel: PasteListViewModel,
) : (List<PastedLine>, Map<Int, LinePick>) -> Unit {
    override fun invoke(
        pastedLines: List<PastedLine>,
        picks: Map<Int, LinePick>,
    ) {
        viewModel.save(pastedLines, picks)
    }
}
