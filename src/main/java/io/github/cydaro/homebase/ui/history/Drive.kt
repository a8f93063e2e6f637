package io.github.cydaro.homebase.ui.history

import io.github.cydaro.homebase.data.places.HistoryPointDto
import java.time.Duration
import java.time.Instant

/**
 * One driving journey detected purely from the GPS trace.
 */
data class Drive(
    val start: Instant,
    val end: Instant,
    val distanceM: Double,
    val topSpeedKmh: Double,
    /** Held motorway speed at some point during the drive. */
    val fast: Boolean,
    /** The fixes along the drive. */
    val path: List<HistoryPointDto>,
) {
    /**
     * Spans first to last fix, including steps left out of distanceM.
     */
    val duration: Duration get() = Duration.between(start, end)
}
