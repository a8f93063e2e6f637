package io.github.cydaro.homebase.data.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A change to a member's location-sharing state.
 *
 * @property memberId whose sharing changed.
 * @property paused   whether their sharing is paused.
 * @property sharing  whether they are now sharing.
 */
@Serializable
data class SharingEvent(
    @SerialName("member_id") val memberId: Long,
    val paused: Boolean,
    val sharing: Boolean,
)
