package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/**
 * A school holiday window and the household members it applies to.
 */
data class SchoolHoliday(
    val name: String,
    val festive: Boolean,
    val start: LocalDate,
    val end: LocalDate,
    val memberIds: List<Long>,
) {
    /**
     * Both ends are inclusive, so a holiday whose start equals its end covers that one day.
     */
    fun covers(day: LocalDate): Boolean = !day.isBefore(start) && !day.isAfter(end)
}
