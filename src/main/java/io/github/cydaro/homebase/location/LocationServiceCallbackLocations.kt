package io.github.cydaro.homebase.location

import com.google.android.gms.location.LocationResult

// Records every fix of a batch, in the order the OS delivered them.
internal suspend fun LocationService.recordCallbackLocations(result: LocationResult) {
    // Each record finishes before the next starts; an empty batch records nothing.
    for (location in result.locations) record(location)
}
