package io.github.cydaro.homebase.data.places

import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.net.apiCall
import java.time.Instant
import java.util.Locale
import java.util.UUID

class CheckInRepository(
    private val api: PlaceApi,
    private val places: PlaceDao,
    private val geocode: suspend (Double, Double) -> String?,
) {
    /**
     * Check in at [lat],[lng]. The label is the matching place's name when inside one; otherwise
     * the reverse-geocoded area name; only if that fails or is blank a short coordinate string.
     */
    suspend fun checkIn(lat: Double, lng: Double, accuracy: Float): Result<String> {
        // When places overlap, the closest one whose radius contains the point wins. The result is
        // null if none contains it.
        val nearest = places.all()
            .map { it to Geo.distanceMeters(lat, lng, it.lat, it.lng) }
            .filter { (place, distance) -> distance <= place.radiusM }
            .minByOrNull { (_, distance) -> distance }
            ?.first
        // Geocoder errors are swallowed. Locale.US keeps dot decimals, e.g. "3.1416, 101.6869".
        val label = nearest?.name
            ?: runCatching { geocode(lat, lng) }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: String.format(Locale.US, "%.4f, %.4f", lat, lng)
        return apiCall {
            // The sent name is capped at 120 characters, but success returns the full label.
            api.checkIn(
                CheckinRequest(
                    id = UUID.randomUUID().toString(),
                    lat = lat,
                    lng = lng,
                    label = label.take(120),
                    placeId = nearest?.id,
                    occurredAt = Instant.now().toString(),
                ),
            )
        }.map { label }
    }
}
