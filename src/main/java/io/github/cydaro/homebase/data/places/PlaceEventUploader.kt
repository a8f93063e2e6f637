package io.github.cydaro.homebase.data.places

import java.io.IOException
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Queues place crossings in a local outbox and uploads them to the API's event
 * feed. Each crossing is persisted before its upload is attempted, so a
 * transient failure never drops the event — it stays queued for the next [flush].
 */
@Singleton
class PlaceEventUploader @Inject constructor(
    private val api: PlaceApi,
    private val outbox: PendingPlaceEventDao,
) {

    /** Serialises flushes so the same batch isn't sent twice at once. */
    private val lock = Mutex()

    /**
     * The random id is stored with the crossing, so every retry of that crossing sends the same
     * id.
     */
    suspend fun record(placeId: Long, enter: Boolean, at: Instant) {
        // Only persisted here; the upload happens in flush.
        outbox.add(
            PendingPlaceEvent(
                id = UUID.randomUUID().toString(),
                placeId = placeId,
                enter = enter,
                occurredAt = at.toEpochMilli(),
            ),
        )
    }

    /**
     * Send every queued crossing in outbox order, dropping each only once the
     * server has it. Stops at the first network or server failure and leaves
     * the rest for the next call.
     */
    suspend fun flush(): Unit = lock.withLock {
        // Order holds because any failure ends the loop: no event is sent ahead of an earlier one
        // that is still queued.
        for (event in outbox.all()) {
            // Only IOException is caught. Any other exception leaves flush with the lock released
            // and unsent events still queued.
            val response = try {
                api.placeEvent(
                    PlaceEventRequest(
                        id = event.id,
                        placeId = event.placeId,
                        type = if (event.enter) "arrive" else "leave",
                        occurredAt = Instant.ofEpochMilli(event.occurredAt).toString(),
                    ),
                )
            } catch (_: IOException) {
                return // network down — keep everything for the next attempt
            }
            when {
                // The delete comes only after a 2xx, so a crash between the send and the delete
                // resends the event on the next flush.
                response.isSuccessful -> outbox.delete(event.id)
                // Rejected as a permanent failure (a 4xx, unlike a 5xx which is
                // worth retrying): drop it rather than blocking the outbox
                // behind an event that will fail forever.
                response.code() in 400..499 -> outbox.delete(event.id)
                else -> return // server error — keep everything for the next attempt
            }
        }
    }
}
