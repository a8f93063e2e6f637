package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * When the week strip reports a page other than the latest target, passes the
 * page difference to the latest shift callback.
 */
private class WeekStripShiftCollector(
    private val latestTarget: State<Int>,
    private val latestShift: State<(Int) -> Unit>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Both State values are read on every emit, so the newest target and callback are used.
        // For example, target 10 and page 12 give shift(2). A page equal to the target is ignored.
        if (value != latestTarget.value) latestShift.value(value - latestTarget.value)
    }
}
