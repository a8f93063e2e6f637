package io.github.cydaro.homebase.data.plan

/** Comma-joined state / member lists in the data layer; converted by [toHoliday]. */
data class HolidayEntity(
    val date: String,
    val name: String,
    val nationwide: Boolean,
    val states: String,
    val memberIds: String,
    val tentative: Boolean,
)
