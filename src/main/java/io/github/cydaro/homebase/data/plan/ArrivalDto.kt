package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An arrival payload: the member and the time of arrival. */
@Serializable
data class ArrivalDto(
    @SerialName("member_id") val memberId: Long,
    val at: String,
)
