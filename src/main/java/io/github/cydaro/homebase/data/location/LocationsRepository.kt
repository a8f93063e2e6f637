package io.github.cydaro.homebase.data.location

import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.offline.OfflineCache
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer

/** Live location cache, seeded from the offline cache and refreshed from the API. */
@Singleton
class LocationsRepository @Inject constructor(
    private val api: LocationApi,
    private val offline: OfflineCache = OfflineCache.None,
) {
    /**
     * With no cached copy this starts empty. Duplicate memberIds keep the last entry.
     */
    private val _locations = MutableStateFlow(
        offline.get("locations", ListSerializer(MemberLocation.serializer())).orEmpty()
            .associateBy { it.memberId },
    )
    val locations: StateFlow<Map<Long, MemberLocation>> = _locations.asStateFlow()

    suspend fun refresh() {
        // On failure, both the map and the offline copy stay as they were. On success, the whole
        // map is replaced, so members missing from the response are dropped.
        apiCall { api.locations() }.onSuccess { list ->
            _locations.value = list.associateBy { it.memberId }
            offline.put("locations", ListSerializer(MemberLocation.serializer()), list)
        }
    }

    /**
     * Applies a newer location. An *older* event is ignored, so a stored pin
     * is never rewound to an earlier fix.
     */
    fun apply(event: LocationEvent) = _locations.update { all ->
        val current = all[event.memberId]
        // Only a strictly later stored time keeps the old entry, so an event with the same
        // recordedAt still replaces it. Both strings must be ISO-8601 instants, or parse throws.
        if (current != null && Instant.parse(current.recordedAt).isAfter(Instant.parse(event.recordedAt))) {
            all
        } else {
            // The member's paused flag carries over from the stored entry, and sharing is forced
            // to true because a fix just arrived.
            all + (event.memberId to MemberLocation(
                memberId = event.memberId,
                lat = event.lat,
                lng = event.lng,
                accuracy = event.accuracy,
                battery = event.battery,
                charging = event.charging,
                recordedAt = event.recordedAt,
                paused = current?.paused ?: false,
                sharing = true,
                speed = event.speed,
                near = event.near,
                nearSince = event.nearSince,
                place = event.place,
            ))
        }
    }

    /**
     * Mirrors the sender's paused and sharing flags onto a known member without
     * waiting for a fix. Members without a cached location are left untouched.
     */
    fun apply(event: SharingEvent) = _locations.update { all ->
        val current = all[event.memberId] ?: return@update all
        all + (event.memberId to current.copy(paused = event.paused, sharing = event.sharing))
    }

    /** Drops all live locations. */
    fun clear() { _locations.value = emptyMap() }
}
