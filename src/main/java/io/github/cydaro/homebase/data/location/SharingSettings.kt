package io.github.cydaro.homebase.data.location

import kotlinx.coroutines.flow.Flow

/**
 * Persisted location-sharing preferences.
 */
interface SharingSettings {
    /** Sharing is on. */
    val enabled: Flow<Boolean>

    /** User paused sharing. */
    val paused: Flow<Boolean>

    /** Epoch-millis until which sharing is paused; null when the pause has no end. */
    val pausedUntil: Flow<Long?>

    /** Id of the active SOS; null when none is active. */
    val activeSosId: Flow<Long?>

    /** Onboarding has been completed. */
    val onboardingDone: Flow<Boolean>

    /** This member is flagged as a child. */
    val child: Flow<Boolean>

    /** Ids of the stored geofences. */
    val geofenceIds: Flow<Set<String>>

    /** Epoch-millis of the last location upload. */
    val lastSentAt: Flow<Long>

    /** When the current SOS was opened; null when no SOS is active. */
    val sosSince: Flow<Long?>

    suspend fun setEnabled(enabled: Boolean)
    suspend fun setPaused(paused: Boolean)
    /**
     * Null clears the end, and pausedUntil then emits null.
     */
    suspend fun setPausedUntil(epochMs: Long?)
    /**
     * Null means no SOS is active, as activeSosId reports.
     */
    suspend fun setActiveSosId(id: Long?)
    suspend fun setOnboardingDone(done: Boolean)
    suspend fun setChild(child: Boolean)
    suspend fun setGeofenceIds(ids: Set<String>)
    suspend fun setLastSentAt(epochMs: Long)
    /**
     * Null marks no active SOS, matching setActiveSosId.
     */
    suspend fun setSosSince(epochMs: Long?)
}
