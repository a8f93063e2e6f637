/*
 * Exposes the view model's skip as a function of one money line for the screen to call.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's skip callback. */
internal class SkipAction(private val viewModel: MoneyViewModel) : (MoneyLine) -> Unit {
    /**
     * Passes the chosen line straight to skip.
     */
    override fun invoke(line: MoneyLine) = viewModel.skip(line)
}
