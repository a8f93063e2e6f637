package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/** Shifts by the difference whenever a collected value differs from the latest target. */
private class LatestShiftCollector(
    private val latestTarget: State<Int>,
    private val latestShift: State<(Int) -> Unit>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Equal values are skipped. For example, target 3 and value 5 call shift(2).
        if (value != latestTarget.value) {
            latestShift.value(value - latestTarget.value)
        }
    }
}
