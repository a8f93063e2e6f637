package io.github.cydaro.homebase.ui.places

import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlaceKind
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Geography of saved places: which place is "home" to measure from, and how far any
 * two are apart ([Geo.distanceMeters]).
 */
object PlaceDistance {

    /**
     * The reference to measure from: the default place, else the single Home, else null.
     * A null ref means "don't estimate".
     */
    fun reference(places: List<Place>): Place? =
        places.firstOrNull { it.isDefault } ?: places.filter { it.kind == PlaceKind.Home }.singleOrNull()

    /** Distance between two places, metres. */
    fun metres(from: Place, to: Place): Double = Geo.distanceMeters(from.lat, from.lng, to.lat, to.lng)

    /** Short, human distance: metres (10 m steps) below a kilometre, one decimal kilometre above. */
    fun format(metres: Double): String =
        if (metres < 1000) {
            "${((metres / 10).roundToLong() * 10).coerceAtLeast(10)} m"
        } else {
            "${"%.1f".format(Locale.ENGLISH, metres / 1000)} km"
        }
}
