package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

/** Callable reference to [ListViewModel.delete] bound to a given view model. */
internal class ListViewModelDeleteFunction(private val receiver: ListViewModel) :
    (String) -> Unit {
    /**
     * Compiles only while delete returns Unit, matching the function type's return.
     */
    override fun invoke(key: String) = receiver.delete(key)
}
