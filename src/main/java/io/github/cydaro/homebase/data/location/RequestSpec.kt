package io.github.cydaro.homebase.data.location

// Parameters for a location update request.
data class RequestSpec(
    val intervalMs: Long,
    val minIntervalMs: Long,
    val priority: Int,
    val minDistanceM: Float,
)
