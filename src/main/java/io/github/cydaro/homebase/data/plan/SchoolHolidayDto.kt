package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized form of a date-ranged school holiday; `memberIds` defaults to empty
// and `kind` to "term" when absent.

@Serializable
data class SchoolHolidayDto(
    val name: String,
    val kind: String = "term",
    @SerialName("starts_on") val startsOn: String,
    @SerialName("ends_on") val endsOn: String,
    @SerialName("member_ids") val memberIds: List<Long> = emptyList(),
)
