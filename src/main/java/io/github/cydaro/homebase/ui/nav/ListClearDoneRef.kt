/*
 * Wraps the list view model's clearDone as a no-argument function value.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

internal class ListClearDoneRef(private val vm: ListViewModel) : () -> Unit {
    override fun invoke() = vm.clearDone()
}
