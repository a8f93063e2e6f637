/*
 * Models a serialized response: a required occurrence list, plus holiday, school-holiday and busy
 * lists that decode as empty when their keys are absent.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OccurrencesResponse(
    val occurrences: List<OccurrenceDto>,
    val holidays: List<HolidayDto> = emptyList(),
    @SerialName("school_holidays") val schoolHolidays: List<SchoolHolidayDto> = emptyList(),
    val busy: List<BusyDto> = emptyList(),
)
