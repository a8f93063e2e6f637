package io.github.cydaro.homebase.data.places

import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Places store: reads always come from Room; writes go to the server first,
 * then the cache is updated — a failed write leaves the cache untouched and reports the error.
 */
@Singleton
class PlacesRepository @Inject constructor(
    private val api: PlaceApi,
    private val dao: PlaceDao,
) {
    val places: Flow<List<Place>> = dao.observe().map { list -> list.map { it.toPlace() } }

    /**
     * The server list replaces the whole cache; if the call fails, map is skipped and the cache
     * stays as it was.
     */
    suspend fun refresh(): Result<Unit> =
        apiCall { api.places() }.map { dtos ->
            dao.replaceAll(dtos.map { it.toEntity() })
        }

    suspend fun save(
        id: Long?,
        name: String,
        kind: PlaceKind,
        lat: Double,
        lng: Double,
        radiusM: Int,
        isDefault: Boolean = false,
    ): Result<Place> {
        val request = PlaceRequest(
            name = name.trim(),
            kind = kind.api,
            lat = lat,
            lng = lng,
            radiusM = radiusM,
            isDefault = isDefault,
        )
        return apiCall {
            // A null id creates a new place; any other id updates that one.
            if (id == null) api.create(request) else api.update(id, request)
        }.map { saved ->
            dao.upsert(listOf(saved.toEntity()))
            // Re-sync the whole list; the outcome of this refresh is not reported
            refresh()
            // Returns the server's copy rather than the request, so any values the server set
            // reach the caller.
            saved.toPlace()
        }
    }

    suspend fun delete(id: Long): Result<Unit> =
        apiCall {
            orThrow(api.delete(id))
        }.map {
            // Runs only after the server call succeeded, so a failed delete keeps the row cached.
            dao.delete(id)
        }
}
