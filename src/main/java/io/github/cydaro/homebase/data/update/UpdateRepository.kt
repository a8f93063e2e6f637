/*
 * Reports a newer app build, calling the manifest endpoint at most once per 30-minute window
 * unless forced. Each successful fetch records its time and the serialized manifest. Throttled
 * calls decode that stored copy instead. Both paths return the manifest only if its versionCode
 * exceeds the installed one.
 */
package io.github.cydaro.homebase.data.update

import java.util.concurrent.CancellationException

import kotlinx.serialization.json.Json

class UpdateRepository(
    private val api: UpdateApi,
    private val lastCheck: LastCheckStore,
    private val currentVersionCode: Int,
    private val clock: () -> Long = { System.currentTimeMillis() },
) : UpdateSource {
    override suspend fun check(force: Boolean): AvailableUpdate? {
        val last = lastCheck.get()
        // Example: last check at 0 and clock at 1,000,000 ms, which is below 1,800,000, so no
        // request is made.
        if (!force && last != null && clock() - last < EVERY_MS) return remembered()

        return try {
            val response = api.latest()
            // A failed response skips recording the time, so the next call retries.
            if (!response.isSuccessful) return null

            lastCheck.set(clock())
            val update = response.body()
            // Remember the manifest even when it is not newer: a throttled
            // check can reuse it without spending a request.
            lastCheck.setLastUpdate(update?.let { JSON.encodeToString(AvailableUpdate.serializer(), it) })
            update?.takeIf { it.versionCode > currentVersionCode }
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates instead of becoming null.
            throw e
        } catch (_: Exception) {
            null
        }
    }

    private fun remembered(): AvailableUpdate? {
        val raw = lastCheck.lastUpdate() ?: return null
        val update = runCatching { JSON.decodeFromString(AvailableUpdate.serializer(), raw) }.getOrNull()
        return update?.takeIf { it.versionCode > currentVersionCode }
    }

    private companion object {
        /** Minimum time between unforced checks: 30 minutes. */
        const val EVERY_MS = 30 * 60 * 1000L
        val JSON = Json { ignoreUnknownKeys = true }
    }
}
