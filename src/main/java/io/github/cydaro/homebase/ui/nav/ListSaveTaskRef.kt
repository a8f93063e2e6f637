/*
 * Forwards the item, assignee, due date, reminder flag and text unchanged and in the same order to
 * the list view model's saveTask.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

import java.time.LocalDate

internal class ListSaveTaskRef(private val vm: ListViewModel) : (String, Long?, LocalDate?, Boolean, String) -> Unit {
    override fun invoke(item: String, assigneeId: Long?, dueOn: LocalDate?, remind: Boolean, text: String) = vm.saveTask(item, assigneeId, dueOn, remind, text)
}
