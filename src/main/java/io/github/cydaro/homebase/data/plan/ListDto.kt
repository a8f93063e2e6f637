/*
 * Describes one list record decoded with kotlinx.serialization, mapping snake_case JSON keys to
 * properties; every field except id and name has a default.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A payload without left or done decodes with both counts at zero instead of failing.
 */
@Serializable
data class ListDto(
    val id: Long,
    val name: String,
    val emoji: String? = null,
    @SerialName("created_by") val createdBy: Long? = null,
    val left: Int = 0,
    val done: Int = 0,
    @SerialName("for_member_ids") val forMemberIds: List<Long> = emptyList(),
    @SerialName("next_due") val nextDue: String? = null,
    val active: ActiveDto? = null,
    // places this list belongs to
    @SerialName("place_ids") val placeIds: List<Long> = emptyList(),
)
