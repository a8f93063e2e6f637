/*
 * Holds one activity entry with a typed kind and an Instant time; the place name, label and level
 * may be absent.
 */
package io.github.cydaro.homebase.data.places

import java.time.Instant

data class ActivityItem(
    val key: String,
    val type: ActivityType,
    val memberId: Long,
    val placeName: String?,
    val label: String?,
    val level: Int?,
    val occurredAt: Instant
)
