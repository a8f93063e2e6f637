package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An outing (group of members). */
@Serializable
data class Visit(
    val id: Long,
    @SerialName("place_id") val placeId: Long? = null,
    @SerialName("place_name") val placeName: String,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("ended_at") val endedAt: String? = null,
    @SerialName("member_ids") val memberIds: List<Long> = emptyList(),
    val source: String = "place",
    val items: List<VisitItem> = emptyList(),
)
