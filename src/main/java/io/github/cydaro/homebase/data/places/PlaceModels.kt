package io.github.cydaro.homebase.data.places

import java.time.Instant

/** Map a wire place to its client model. */
fun PlaceDto.toPlace() = Place(
    id = id, name = name, kind = PlaceKind.from(kind),
    lat = lat, lng = lng, radiusM = radiusM, isDefault = isDefault,
)

/** Map a wire activity entry; null for an unknown type. */
fun ActivityItemDto.toItem(): ActivityItem? {
    // An unknown type gives null rather than throwing, so callers can skip it.
    val parsed = when (type) {
        "arrive" -> ActivityType.Arrive
        "leave" -> ActivityType.Leave
        "low_battery" -> ActivityType.LowBattery
        "checkin" -> ActivityType.CheckIn
        "sos" -> ActivityType.Sos
        "sos_ended" -> ActivityType.SosEnded
        else -> return null
    }
    // A malformed occurredAt still throws DateTimeParseException here.
    return ActivityItem(
        key = key,
        type = parsed,
        memberId = memberId,
        placeName = placeName,
        label = label,
        level = level,
        occurredAt = Instant.parse(occurredAt),
    )
}
