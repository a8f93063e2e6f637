package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.family.MalaysianStates
import java.time.DayOfWeek

/**
 * The family's weekend days for Plan: states listed in [MalaysianStates.FRI_SAT] use the
 * Friday–Saturday weekend, everything else defaults to Saturday–Sunday.
 */
object Weekend {

    /** The weekend day-of-weeks for [state] (a state in [MalaysianStates], or null). */
    fun days(state: String?): Set<DayOfWeek> =
        if (state in MalaysianStates.FRI_SAT) setOf(DayOfWeek.FRIDAY, DayOfWeek.SATURDAY)
        else setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
}
