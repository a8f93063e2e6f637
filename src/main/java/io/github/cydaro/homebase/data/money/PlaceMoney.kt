package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Per-place money config: the monthly amount in sen and an optional linked allowance. */
@Serializable
data class PlaceMoney(
    @SerialName("place_id") val placeId: Long,
    @SerialName("allowance_id") val allowanceId: Long? = null,
    @SerialName("month_sen") val monthSen: Long = 0,
)
