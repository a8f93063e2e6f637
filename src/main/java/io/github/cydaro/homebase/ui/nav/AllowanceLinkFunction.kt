/*
 * Adapts AllowanceViewModel to a two-argument callback that forwards both ids, including a null
 * expense id, unchanged to link.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.AllowanceViewModel

internal class AllowanceLinkFunction(
    private val viewModel: AllowanceViewModel,
) : (Long, Long?) -> Unit {
    override fun invoke(
        linkedId: Long,
        expenseId: Long?,
    ) {
        viewModel.link(linkedId, expenseId)
    }
}
