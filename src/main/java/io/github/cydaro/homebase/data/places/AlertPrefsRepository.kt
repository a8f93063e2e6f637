/*
 * Reads and writes alert preferences through PlaceApi, wrapping each call in apiCall so both
 * operations return a Result, converting DTOs to AlertPref on load and back on save.
 */
package io.github.cydaro.homebase.data.places

import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import javax.inject.Inject

class AlertPrefsRepository @Inject constructor(
    private val api: PlaceApi,
) {
    /**
     * Fields are copied positionally, so the order watchedId, placeId, onArrive, onLeave must
     * match the AlertPref constructor.
     */
    suspend fun load(): Result<List<AlertPref>> =
        apiCall { api.alertPrefs() }.map { dtos ->
            dtos.map { AlertPref(it.watchedId, it.placeId, it.onArrive, it.onLeave) }
        }

    /// Errors are returned as a failed Result, not rolled back here.
    suspend fun save(pref: AlertPref): Result<Unit> = apiCall {
        api.saveAlertPref(AlertPrefDto(pref.watchedId, pref.placeId, pref.onArrive, pref.onLeave)).orThrow()
    }
}
