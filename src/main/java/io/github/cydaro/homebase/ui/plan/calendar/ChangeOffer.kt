package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.ChangeKind
import io.github.cydaro.homebase.data.plan.Occurrence
import java.time.LocalDate
import java.time.LocalTime

/**
 * A change of [kind] offered for [occurrence].
 *
 * @param newDate The replacement date, if any.
 * @param newStart The replacement start time, if any.
 * @param newEnd The replacement end time, if any.
 */
data class ChangeOffer(
    val kind: ChangeKind,
    val occurrence: Occurrence,
    val newDate: LocalDate? = null,
    val newStart: LocalTime? = null,
    val newEnd: LocalTime? = null,
)
