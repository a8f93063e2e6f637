package io.github.cydaro.homebase.data.places

import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.offline.OfflineCache
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Family activity feed, seeded from the offline cache and refreshed from the server.
 */
@Singleton
class ActivityRepository @Inject constructor(
    private val api: PlaceApi,
    private val offline: OfflineCache = OfflineCache.None,
) {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope for later ones.
     */
    private val scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO
    )

    private val _items = MutableStateFlow(
        offline.get("activity", kotlinx.serialization.builtins.ListSerializer(ActivityItemDto.serializer()))
            ?.mapNotNull { it.toItem() } ?: emptyList()
    )
    /** The live feed. */
    val items: StateFlow<List<ActivityItem>> = _items.asStateFlow()

    /** Refetch from the server. A failure keeps the cached list on screen. */
    suspend fun refresh() {
        apiCall { api.activity() }.onSuccess { dtos ->
            _items.value = dtos.mapNotNull { it.toItem() }
            // Stores the raw DTOs, so entries that toItem rejects stay cached and are dropped
            // again on every load.
            offline.put("activity", kotlinx.serialization.builtins.ListSerializer(ActivityItemDto.serializer()), dtos)
        }
    }

    /** Refresh in the background. Fire-and-forget. */
    fun changed() {
        // Overlapping calls can race; the last refresh to finish sets the list.
        scope.launch { refresh() }
    }

    /** Drop the feed. */
    fun clear() {
        // Clears only the in-memory list; the offline cache keeps the old feed.
        _items.value = emptyList()
    }
}
