package io.github.cydaro.homebase.ui.places

import kotlin.math.cos
import kotlin.math.pow

/**
 * Turns a zone's real-world radius into an on-screen diameter, sized against the
 * camera's current zoom so the ring grows and shrinks with the map.
 */
object ZoneSize {
    private const val EARTH_CIRCUMFERENCE_M = 40_075_016.686

    /** On-screen diameter, in dp, of a [radiusM] circle at latitude [lat] and map [zoom]. */
    fun diameterDp(radiusM: Int, lat: Double, zoom: Float): Double {
        // Web Mercator scale with 256-unit tiles. At latitude 0 and zoom 15, this is
        // 40,075,016.686 / 8,388,608, about 4.78 m per unit, so a 100 m radius gives about 41.9
        // dp.
        val metresPerPixel =
            EARTH_CIRCUMFERENCE_M * cos(Math.toRadians(lat)) / (256.0 * 2.0.pow(zoom.toDouble()))
        // As lat nears ±90, cos nears zero and the result grows very large.
        return radiusM * 2 / metresPerPixel
    }
}
