package io.github.cydaro.homebase.data.sos

/** A pending SOS alert. */
data class PendingSos(
    val id: String,
    val startedAt: Long,
    val lat: Double?,
    val lng: Double?,
    val accuracy: Float?,
)
