package io.github.cydaro.homebase.location

import com.google.android.gms.location.LocationResult

internal suspend fun LocationService.recordHeartbeatLocations(result: LocationResult) {
    // Heartbeat fixes go through the same record as callback fixes.
    for (location in result.locations) record(location)
}
