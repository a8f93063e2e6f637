package io.github.cydaro.homebase.ui.map

import com.google.android.gms.maps.model.LatLng
import io.github.cydaro.homebase.data.location.Geo

/**
 * Pure glide math for map markers, used by [rememberGlidingMarkerState].
 *
 * A marker slides from where it was drawn to the fresh fix. Gaps longer than
 * [MAX_GLIDE_M] snap instead of gliding.
 */
object MarkerGlide {
    /** Glide duration in milliseconds. */
    const val DURATION_MS = 4_000

    /** Longest gap, in meters, that is animated. */
    private const val MAX_GLIDE_M = 5_000.0

    /** Linear interpolation from [from] toward [to] at progress [t] in 0f..1f. */
    fun between(from: LatLng, to: LatLng, t: Float): LatLng {
        // t is not clamped, so values outside 0..1 extrapolate past either end. Degrees are
        // blended as plain numbers: from (0, 0) to (2, 4) at t = 0.5 gives (1, 2).
        val f = t.toDouble()
        return LatLng(
            from.latitude + (to.latitude - from.latitude) * f,
            from.longitude + (to.longitude - from.longitude) * f,
        )
    }

    /** Is the gap short enough to animate? */
    fun glides(from: LatLng, to: LatLng): Boolean =
        Geo.distanceMeters(from.latitude, from.longitude, to.latitude, to.longitude) <= MAX_GLIDE_M
}
