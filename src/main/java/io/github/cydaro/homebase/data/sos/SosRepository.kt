package io.github.cydaro.homebase.data.sos

import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import io.github.cydaro.homebase.data.places.Fix
import java.io.IOException
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * Raises, delivers and ends this member's SOS, and tracks the active alerts.
 *
 * Raising records the alert in the outbox BEFORE delivery is attempted. [silence] stops this
 * phone's alarm and notification for another member's SOS once this phone has resolved it.
 */
class SosRepository(
    private val api: SosApi,
    private val outbox: PendingSosDao,
    private val settings: SharingSettings,
    private val silence: (Long) -> Unit,
    private val startService: () -> Unit,
) {
    private val lock = Mutex()

    private val _active = MutableStateFlow<List<ActiveSos>>(emptyList())
    /** Active alerts from the last refresh. */
    val active: StateFlow<List<ActiveSos>> = _active.asStateFlow()

    /** Ids of alerts known to have ended. */
    private val _ended = MutableStateFlow<Set<Long>>(emptySet())
    val ended: StateFlow<Set<Long>> = _ended.asStateFlow()

    /** Ids of locally raised alerts the hub rejected. */
    private val refused = mutableSetOf<String>()

    /** Records the SOS (with the given location, when one was available) and starts delivery. */
    suspend fun raise(fix: Fix?, at: Instant = Instant.now()): RaiseResult {
        val sos = PendingSos(
            id = UUID.randomUUID().toString(),
            startedAt = at.toEpochMilli(),
            lat = fix?.lat,
            lng = fix?.lng,
            accuracy = fix?.accuracy,
        )
        // The row is stored before any network call, so an alert whose delivery fails is still in
        // the outbox for a later flush.
        outbox.add(sos)
        settings.setSosSince(sos.startedAt)
        // Start the service; a failure here is ignored.
        runCatching { startService() }
        flush()
        // flush adds an id here only when the hub answered this alert with a 4xx.
        if (sos.id in refused) return RaiseResult.Refused
        val activeId = settings.activeSosId.first()
        return when {
            activeId != null -> RaiseResult.Sent(activeId)
            else -> RaiseResult.Queued
        }
    }

    /** Sends the outbox to the hub. Stops at the first failed request. */
    suspend fun flush() = lock.withLock {
        for (sos in outbox.all()) {
            val result = try {
                api.raise(RaiseSosRequest(sos.id, Instant.ofEpochMilli(sos.startedAt).toString(), sos.lat, sos.lng, sos.accuracy))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not treated as a failed delivery.
                throw e
            } catch (e: HttpException) {
                // A 4xx means the hub rejected this alert, so resending cannot help and the row is
                // dropped. Other HTTP errors and IO failures keep it queued, and returning stops
                // the loop so later rows wait behind it.
                if (e.code() in 400..499) {
                    outbox.delete(sos.id)
                    refused += sos.id
                    // Bookkeeping is cleared only when nothing else is queued and no alert is
                    // already active.
                    if (outbox.all().isEmpty() && settings.activeSosId.first() == null) clearMine()
                }
                return@withLock
            } catch (e: IOException) {
                return@withLock
            }
            // Drop the outbox row before publishing the alert as mine.
            outbox.delete(sos.id)
            settings.setActiveSosId(result.id)
        }
    }

    /** Ends the active SOS; on success clears its bookkeeping and reloads the active list. */
    suspend fun end(reason: EndReason): Result<Unit> {
        val result = lock.withLock {
            val id = settings.activeSosId.first()
            val result =
                if (id == null) {
                    // With nothing delivered there is nothing to end on the hub, yet clearMine
                    // still empties the outbox, dropping any queued alert.
                    Result.success<Unit>(Unit)
                } else {
                    apiCall { orThrow(api.end(id, EndSosRequest(reason.api))) }
                }
            if (result.isSuccess) {
                id?.let { _ended.value = _ended.value + it }
                clearMine()
            }
            result
        }
        // refresh runs outside the lock because it can call endedElsewhere, which takes the same
        // non-reentrant Mutex.
        if (result.isSuccess) refresh()
        return result
    }

    /** Marks [id] as ended; if it is this member's SOS, clears it and returns `true`. */
    suspend fun endedElsewhere(id: Long): Boolean = lock.withLock {
        _ended.value = _ended.value + id
        if (settings.activeSosId.first() == id) {
            clearMine()
            true
        } else {
            false
        }
    }

    /** True when [id] has been recorded as ended. */
    fun isEnded(id: Long): Boolean = id in _ended.value

    /** Forgets this member's SOS and restarts the service; callers hold the lock. */
    private suspend fun clearMine() {
        outbox.clear()
        settings.setActiveSosId(null)
        settings.setSosSince(null)
        runCatching { startService() }
    }

    /**
     * Resolves the SOS [sosId] on the hub; on success silences it here, since the hub tells only
     * the other members, and reloads the active list.
     */
    suspend fun resolve(sosId: Long): Result<Unit> =
        apiCall { orThrow(api.end(sosId, EndSosRequest(EndReason.Resolved.api))) }.also {
            if (it.isSuccess) {
                silence(sosId)
                refresh()
            }
        }

    /** Reloads the active alert list; `false` when the network call failed. */
    suspend fun refresh(): Boolean {
        // Read before the list is fetched, so an alert delivered meanwhile is not taken as ended.
        val mineId = settings.activeSosId.first()
        val list = apiCall { api.active() }.getOrNull() ?: return false
        val mapped = list.map { ActiveSos(it.id, it.memberId, it.lat, it.lng, it.startedAt) }
        // Ids that left the list are recorded as ended. For example, a previous list of 1, 2, 3
        // and a new one of 2, 3 add 1.
        _ended.value = _ended.value + (_active.value.map { it.id } - mapped.map { it.id }.toSet())
        _active.value = mapped
        // This member's SOS is no longer active on the hub: it was ended elsewhere.
        if (mineId != null && mapped.none { it.id == mineId }) endedElsewhere(mineId)
        return true
    }
}
