package io.github.cydaro.homebase.data.sos

/** An active SOS raised by a member. */
data class ActiveSos(
    val id: Long,
    val memberId: Long,
    val lat: Double?,
    val lng: Double?,
    val startedAt: String,
)
