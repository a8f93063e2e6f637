package io.github.cydaro.homebase.data.places

/** One location fix with its [accuracy]. */
data class Fix(val lat: Double, val lng: Double, val accuracy: Float)
