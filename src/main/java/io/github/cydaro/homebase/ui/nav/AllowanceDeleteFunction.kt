/*
 * Adapts AllowanceViewModel to a plain (Spend) -> Unit callback, passing each spend straight to
 * its delete method.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.ui.money.AllowanceViewModel

internal class AllowanceDeleteFunction(
    private val viewModel: AllowanceViewModel,
) : (Spend) -> Unit {
    override fun invoke(it: Spend) {
        viewModel.delete(it)
    }
}
