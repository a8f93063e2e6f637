package io.github.cydaro.homebase.data.places

/** A member's alert preference for one place. */
data class AlertPref(
    val watchedId: Long,
    val placeId: Long?,
    val onArrive: Boolean,
    val onLeave: Boolean,
)
