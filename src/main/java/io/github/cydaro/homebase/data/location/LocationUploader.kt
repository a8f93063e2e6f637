package io.github.cydaro.homebase.data.location

import io.github.cydaro.homebase.data.net.toApiException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException
import java.io.IOException
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * Drains the outbox to the batch endpoint — one batch at a time, oldest
 * first, up to [BATCH_SIZE] points each. A batch that the server accepts is
 * deleted from the outbox; on a network failure it stays put for the next run;
 * a `422` is deleted too — nothing about it is transient; a
 * `not_location_device` answer clears the outbox and turns sharing off.
 *
 * Each accepted batch is removed from the outbox before the next one is sent,
 * so a relaunched worker resumes from whatever is left.
 */
class LocationUploader(
    private val api: LocationApi,
    private val outbox: PendingPointDao,
    private val settings: SharingSettings,
    private val nearOf: suspend (Double, Double) -> String? = { _, _ -> null },
    lookupDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    companion object {
        /** Most points sent in one request. */
        const val BATCH_SIZE = 200

        /** Upper bound for a reported accuracy, in metres. */
        const val MAX_ACCURACY_M = 5000f

        /** Longest label sent along with a batch, in characters. */
        const val MAX_NEAR = 120

        /** Upper bound for a reported speed, in m/s. */
        const val MAX_SPEED_MPS = 100f

        /** m/s. ≈ 5.4 km/h. */
        const val MOVING_MPS = 1.5f

        /** How long [near] waits for a label before sending none. */
        const val NEAR_TIMEOUT_MS = 3000L

        /**
         * Compared against the reason of a failed batch response.
         */
        const val NOT_LOCATION_DEVICE = "not_location_device"
        const val NO_DEVICE = "no_device"
    }

    /**
     * Scope the label lookups run in; the supervisor job keeps one failed
     * lookup from cancelling the others.
     */
    private val lookups =
        CoroutineScope(
            SupervisorJob() +
                lookupDispatcher,
        )

    suspend fun flush(battery: BatteryInfo): FlushResult {
        var total = 0
        var result = flushOne(battery)
        while (result is FlushResult.Sent) {
            total += result.count
            // A batch short of BATCH_SIZE means the outbox is drained, so no extra query is made.
            // 450 points send 200, 200, 50 and return Sent(450).
            if (result.count < BATCH_SIZE) return FlushResult.Sent(total)
            result = flushOne(battery)
        }
        // Exactly 400 points send 200, 200, then find Nothing, which still reports Sent(400). Any
        // other result after earlier batches is returned as is and the running total is dropped.
        return if (total > 0 && result == FlushResult.Nothing) FlushResult.Sent(total) else result
    }

    private suspend fun flushOne(battery: BatteryInfo): FlushResult {
        val pending = outbox.oldest(BATCH_SIZE)
        if (pending.isEmpty()) return FlushResult.Nothing

        val batch =
            try {
                val points = pending.map { it.toDto() }
                // pending is non-empty here, so maxBy cannot throw.
                val newest = pending.maxBy { it.recordedAt }
                val near = near(newest)
                // Battery telemetry rides the same POST as the points.
                val body = BatchRequest(points, battery, near)
                api.batch(body)
            } catch (e: CancellationException) {
                throw e
            } catch (_: IOException) {
                return FlushResult.Offline // stays in the outbox for next time
            }

        if (!batch.isSuccessful) {
            val error = HttpException(batch).toApiException()
            return when {
                // Reasons are checked before the status code, so these answers win over a 422.
                error.reason == NOT_LOCATION_DEVICE -> {
                    outbox.clear()
                    settings.setEnabled(false)
                    FlushResult.NotLocationDevice
                }
                error.reason == NO_DEVICE -> {
                    // Keep the outbox for a later attempt.
                    FlushResult.NoDevice
                }
                batch.code() == 422 -> {
                    // The server rejected these points; retrying can't help.
                    outbox.delete(pending.map(PendingPoint::id))
                    FlushResult.Rejected
                }
                else -> FlushResult.Offline // transient — keep the outbox and retry later
            }
        }

        // Accepted points are deleted even when the server answers paused; last-sent time is only
        // recorded for an unpaused answer, and Paused ends the flush loop.
        outbox.delete(pending.map(PendingPoint::id))
        if (batch.body()?.paused == true) return FlushResult.Paused
        settings.setLastSentAt(System.currentTimeMillis())
        return FlushResult.Sent(pending.size)
    }

    // recordedAt is epoch milliseconds sent as an ISO-8601 UTC string; 0 becomes
    // "1970-01-01T00:00:00Z".
    private fun PendingPoint.toDto(): PointDto =
        PointDto(
            id = id,
            lat = lat,
            lng = lng,
            // An out-of-range report from the platform shouldn't fail the whole batch.
            accuracy = accuracy.coerceIn(0f, MAX_ACCURACY_M),
            recordedAt = Instant.ofEpochMilli(recordedAt).toString(),
            // `null` = "GPS didn't offer one" and stays null; a stationary fix
            // reports 0.0f, which is a speed, not an absence.
            speed = speed?.coerceIn(0f, MAX_SPEED_MPS),
        )

    /**
     * Label for the newest point, looked up only when it isn't moving at
     * [MOVING_MPS] or faster. Empty when moving, when the lookup fails, gives
     * nothing or a blank label, or doesn't answer within [NEAR_TIMEOUT_MS].
     */
    private suspend fun near(newest: PendingPoint): String {
        // A missing speed counts as stationary.
        if ((newest.speed ?: 0f) >= MOVING_MPS) return ""
        // The lookup runs in its own scope, so a timeout only stops the wait; runCatching turns
        // any failure into null, so await never throws here.
        val lookup = lookups.async { runCatching { nearOf(newest.lat, newest.lng) }.getOrNull() }
        return withTimeoutOrNull(NEAR_TIMEOUT_MS) { lookup.await() }
            ?.takeIf(String::isNotBlank)
            // Keep the label within MAX_NEAR characters.
            ?.take(MAX_NEAR)
            ?: ""
    }
}
