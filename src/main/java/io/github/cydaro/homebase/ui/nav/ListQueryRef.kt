/*
 * Forwards search text to the list view model's query as a function value.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

internal class ListQueryRef(private val vm: ListViewModel) : (String) -> Unit {
    override fun invoke(text: String) = vm.query(text)
}
