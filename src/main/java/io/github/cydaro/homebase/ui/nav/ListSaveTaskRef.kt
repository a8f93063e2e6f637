package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.ListViewModel

import java.time.LocalDate

/**
 * Passes all five arguments, including the nullable id and date, to saveTask in order.
 */
internal class ListSaveTaskRef(private val vm: ListViewModel) : (String, Long?, LocalDate?, Boolean, String) -> Unit {
    override fun invoke(p1: String, p2: Long?, p3: LocalDate?, p4: Boolean, p5: String) = vm.saveTask(p1, p2, p3, p4, p5)
}
