package io.github.cydaro.homebase.data.location

/** One recorded location point that is still pending. */
data class PendingPoint(val id: String, val lat: Double, val lng: Double, val accuracy: Float, val recordedAt: Long, val speed: Float? = null)
