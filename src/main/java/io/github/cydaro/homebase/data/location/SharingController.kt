package io.github.cydaro.homebase.data.location

import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.net.orThrow
import java.time.Instant
import kotlinx.coroutines.flow.first

/**
 * Owns the app-side sharing policy — enable (with no-device auto-heal) / disable /
 * pause / resume / forget — plus the timed-pause re-arm. It starts/stops the foreground
 * tracker itself via [service].
 *
 * The enable/pause/resume reducers commit the server call FIRST and the local sharing prefs
 * SECOND. The pause timer's absolute end ([SharingSettings.pausedUntil]) is persisted, so
 * [resumeIfDue] can reconcile a missed timer later.
 */
class SharingController(
    private val api: LocationApi,
    private val settings: SharingSettings,
    /** Register this device for push; true once registered. */
    private val registerPush: suspend () -> Boolean,
    /** Starts or stops the foreground tracker for the given action. */
    private val service: (String) -> Boolean,
    private val changed: () -> Unit = {},
    /** Arm (epoch ms) or cancel (null) the timer that auto-resumes a timed pause. */
    private val scheduleResume: (Long?) -> Unit = {},
    /** Refreshes geofences after a sharing state change; failures are ignored. */
    private val geofences: suspend () -> Unit = {},
    /** Clears the locally queued SOS messages; used by [forget]. */
    private val clearQueuedSos: suspend () -> Unit = {},
) {

    /**
     * Turn sharing on: flip sharing on at the server (registering push and retrying once if
     * no device is registered), then record "on" and start the tracker.
     */
    suspend fun enable(isChild: Boolean = false): Result<Unit> {
        // Recorded before the server call, so the child flag stays set even when enabling fails.
        settings.setChild(isChild)
        var r = apiCall { api.sharing(SharingRequest(enabled = true)) }
        // No device registered yet — add one now, then retry.
        if ((r.exceptionOrNull() as? ApiException)?.reason == "no_device") {
            // Only one retry; if registration returns false, the original no_device failure is
            // returned.
            if (registerPush()) r = apiCall { api.sharing(SharingRequest(enabled = true)) }
        }
        // Only once the server flip succeeded do we record "on" and start.
        r.getOrElse { return Result.failure(it) }
        settings.setEnabled(true)
        startOrStop(START)
        changed()
        runCatching { geofences() }
        return Result.success(Unit)
    }

    /** Turn sharing off: record "off" locally and stop the tracker, then update the server. */
    suspend fun disable(): Result<Unit> {
        // Unlike enable, local state is switched off before the server call, so a server failure
        // still leaves the tracker stopped; changed() fires only when the server call succeeds.
        settings.setEnabled(false)
        settings.setPaused(false)
        settings.setPausedUntil(null)
        scheduleResume(null)
        startOrStop(STOP)
        runCatching { geofences() }
        return apiCall { api.sharing(SharingRequest(enabled = false)) }.map { changed() }
    }

    /**
     * Pause sharing until [until] (epoch ms) or indefinitely, committing the server FIRST.
     * Then record the local pause state, arm (or clear, for indefinite) the timer that
     * resumes a timed pause, and stop the tracker.
     */
    suspend fun pause(until: Long? = null): Result<Unit> {
        // Instant.toString gives an ISO-8601 UTC timestamp; a null until sends no end, meaning an
        // indefinite pause.
        val r = apiCall { api.pause(PauseRequest(until?.let { Instant.ofEpochMilli(it).toString() })).orThrow() }
        if (r.isFailure) return r
        // Server is paused: record local pause state including the absolute end, then
        // arm/cancel the auto-resume timer and stop the tracker.
        settings.setPaused(true)
        settings.setPausedUntil(until)
        // A null until cancels any earlier timer, so an indefinite pause never auto-resumes.
        scheduleResume(until)
        startOrStop(STOP)
        changed()
        runCatching { geofences() }
        return r
    }

    /** Resume sharing: commit the server first, then local prefs + start the tracker. */
    suspend fun resume(): Result<Unit> {
        val r = apiCall { api.resume().orThrow() }
        if (r.isFailure) return r
        settings.setPaused(false)
        settings.setPausedUntil(null)
        scheduleResume(null) // cancel any pending auto-resume now that we've resumed
        startOrStop(START)
        changed()
        runCatching { geofences() }
        return r
    }

    /**
     * Clear ALL local state and stop sharing — the local leg of "Forget this device". Stops
     * the tracker, cancels any pending resume timer, clears the local sharing, pause,
     * onboarding, child and SOS state, and wipes the queued SOS messages.
     */
    suspend fun forget() {
        // This works only on local state; it makes no server call and reports no result.
        startOrStop(STOP)
        scheduleResume(null)
        settings.setEnabled(false)
        settings.setPaused(false)
        settings.setPausedUntil(null)
        settings.setOnboardingDone(false)
        settings.setChild(false)
        settings.setSosSince(null)
        settings.setActiveSosId(null)
        runCatching { clearQueuedSos() }
        runCatching { geofences() }
    }

    /**
     * Reconciliation of a timed pause. If a pause carries an absolute end that has passed,
     * resume now; otherwise re-arm the timer for the recorded end. No-op while not paused
     * or when the pause has no end.
     */
    suspend fun resumeIfDue(now: Long) {
        if (!settings.paused.first()) return
        val until = settings.pausedUntil.first()
        if (until == null) return
        // Inclusive, so a call landing exactly on the deadline resumes rather than re-arming a
        // timer for now.
        if (now >= until) {
            // Due: resume now. If that fails (e.g. offline), retry after a back-off.
            val r = resume()
            // A failed resume keeps pausedUntil recorded, so the next call still finds the pause
            // due; the retry is measured from now, not from the passed deadline.
            if (r.isFailure) scheduleResume(now + RETRY_MS)
        } else {
            scheduleResume(until) // still pending — (re)arm the same absolute deadline
        }
    }

    // Any failure from the tracker start/stop is swallowed.
    private fun startOrStop(action: String) {
        // The Boolean returned by service is discarded.
        runCatching { service(action) }
    }

    companion object {
        const val START = "start"
        const val STOP = "stop"
        /**
         * 15 × 60,000 = 900,000 ms, a fifteen-minute back-off before the next resume attempt.
         */
        const val RETRY_MS = 15 * 60_000L
    }
}
