/*
 * Forwards each NewItem to the list view model's add as a plain function value.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel
import io.github.cydaro.homebase.ui.plan.NewItem

internal class ListAddRef(private val vm: ListViewModel) : (NewItem) -> Unit {
    override fun invoke(new: NewItem) = vm.add(new)
}
