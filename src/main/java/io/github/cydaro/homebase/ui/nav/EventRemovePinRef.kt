/*
 * Wraps the view model's removePin call as a no-argument function value.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class EventRemovePinRef(private val vm: EventEditorViewModel) : () -> Unit {
    override fun invoke() = vm.removePin()
}
