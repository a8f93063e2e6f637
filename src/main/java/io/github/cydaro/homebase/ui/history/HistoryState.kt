package io.github.cydaro.homebase.ui.history

import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.places.HistoryEventDto
import io.github.cydaro.homebase.data.places.HistoryPointDto
import io.github.cydaro.homebase.data.places.ShopStopDto
import java.time.LocalDate

/** Plain UI snapshot; the [path] is derived, not stored, so it can't go stale. */
data class HistoryState(
    val memberId: Long,
    val day: LocalDate,
    val points: List<HistoryPointDto> = emptyList(),
    val events: List<HistoryEventDto> = emptyList(),
    val shops: List<ShopStopDto> = emptyList(),
    val loading: Boolean = true,
    val failed: Boolean = false,
) {
    /**
     * A failed load reports failed, not empty. Reading path or km reruns the cleanup each time.
     */
    val empty: Boolean get() = !loading && !failed && points.isEmpty()

    /** The polyline points actually drawn, after outlier cleanup. */
    val path: List<HistoryPointDto> get() = PathCleanup.clean(points)

    /** Distance of the kept (drawn) path, so the readout reflects what's shown. */
    val km: Double
        get() = path.zipWithNext { a, b ->
            Geo.distanceMeters(a.lat, a.lng, b.lat, b.lng)
        }.sum() / 1000.0
}
