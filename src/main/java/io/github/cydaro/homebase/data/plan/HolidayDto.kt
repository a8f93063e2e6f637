/*
 * Serializable holiday record that reads member IDs from a member_ids key; omitted fields take
 * defaults, so only date and name are required.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HolidayDto(
    val date: String,
    val name: String,
    val nationwide: Boolean = true,
    val states: List<String> = emptyList(),
    @SerialName("member_ids") val memberIds: List<Long> = emptyList(),
    val tentative: Boolean = false,
)
