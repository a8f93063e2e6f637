/*
 * Mirrors one activity entry in serialized form, with its type and time kept as plain strings.
 */
package io.github.cydaro.homebase.data.places

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Place name, label and level default to null, so input that lacks those keys still decodes; the
 * three snake_case keys map to fields through SerialName.
 */
@Serializable
data class ActivityItemDto(
    val key: String,
    val type: String,
    @SerialName("member_id") val memberId: Long,
    @SerialName("place_name") val placeName: String? = null,
    val label: String? = null,
    val level: Int? = null,
    @SerialName("occurred_at") val occurredAt: String
)
