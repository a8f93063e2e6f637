package io.github.cydaro.homebase.location

internal suspend fun LocationService.onNetworkAvailable() {
    // Regaining a network only flushes; no new fix is requested here.
    flush()
}
