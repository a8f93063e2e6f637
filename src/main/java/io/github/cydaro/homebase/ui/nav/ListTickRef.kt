/*
 * Forwards an item and its done flag to the list view model's tick.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

internal class ListTickRef(private val vm: ListViewModel) : (String, Boolean) -> Unit {
    override fun invoke(item: String, done: Boolean) = vm.tick(item, done)
}
