package io.github.cydaro.homebase.location.geofence

import io.github.cydaro.homebase.data.places.Place

/** Pure planning for Place geofences. No Android deps. */
object GeofencePlan {

    /**
     * Radius and coordinates are part of the id, so editing them makes diff remove the old
     * geofence and add a new one.
     */
    fun requestId(place: Place): String =
        "place:${place.id}:${place.radiusM}:${place.lat}:${place.lng}"

    /**
     * Reads only the second field; a foreign prefix or a non-numeric id gives null.
     */
    fun placeId(requestId: String): Long? {
        val parts = requestId.split(':')
        if (parts.size < 2 || parts[0] != "place") return null
        return parts[1].toLongOrNull()
    }

    /** Only build the registration when enabled, not paused and background access is granted; otherwise remove it all. */
    fun desired(
        places: List<Place>,
        enabled: Boolean,
        paused: Boolean,
        backgroundGranted: Boolean,
    ): List<Place> =
        if (enabled && !paused && backgroundGranted) places else emptyList()

    /** ids to remove, and places to (re)add — recreate if a place's id+radius+coords changed. */
    fun diff(
        registered: Set<String>,
        desired: List<Place>,
    ): Pair<Set<String>, List<Place>> {
        // Places with identical request ids collapse to one entry.
        val byId = desired.associateBy { requestId(it) }
        val toRemove = registered - byId.keys
        val toAdd = byId.filterKeys { it !in registered }.values.toList()
        return toRemove to toAdd
    }
}
