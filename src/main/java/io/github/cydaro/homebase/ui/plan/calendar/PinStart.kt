package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.places.PlaceSearch

data class PinStart(
    val lat: Double,
    val lng: Double,
    val how: How,
) {
    /** How the map's start point was arrived at. */
    enum class How { Pinned, Found, NotFound }

    companion object {
        private const val KL_LAT = 3.139
        private const val KL_LNG = 101.6869

        /** Tries the address, then the name, each trimmed and skipped when
         *  blank; the first search hit wins. */
        suspend fun lookup(name: String, address: String, search: PlaceSearch): Pair<Double, Double>? {
            // Blank parts are dropped, and an address equal to the name is searched only once; if
            // both are blank, no search runs and the result is null.
            val queries = listOf(address.trim(), name.trim()).filter { it.isNotEmpty() }.distinct()
            // A search that throws or finds nothing falls through to the next query.
            return queries.firstNotNullOfOrNull { q ->
                runCatching { search(q).firstOrNull() }.getOrNull()?.let { it.lat to it.lng }
            }
        }

        /**
         * Where the map starts: the pin the user already dropped, else a
         * geocode of the destination, else the device — or Kuala Lumpur.
         */
        suspend fun find(
            pin: Pair<Double, Double>?,
            name: String,
            address: String,
            search: PlaceSearch,
            fix: FreshFix,
        ): PinStart {
            pin?.let { return PinStart(it.first, it.second, How.Pinned) }
            lookup(name, address, search)?.let { return PinStart(it.first, it.second, How.Found) }

            val here = runCatching { fix() }.getOrNull()
            // How stays NotFound even when the device fix succeeds; a failed or absent fix falls
            // back to Kuala Lumpur.
            return PinStart(here?.lat ?: KL_LAT, here?.lng ?: KL_LNG, How.NotFound)
        }
    }
}
