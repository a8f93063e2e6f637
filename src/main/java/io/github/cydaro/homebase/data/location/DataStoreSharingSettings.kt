/*
 * Persists location-sharing settings in a Preferences DataStore and exposes each one as a Flow.
 * Every flow maps the whole preferences snapshot down to one key, with a default when that key is
 * absent. Because store.data emits on any change, a flow can re-emit an unchanged value when a
 * different key is written. Each setter runs its own edit transaction on a single key, and
 * nullable settings are removed rather than stored.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DataStoreSharingSettings(private val store: DataStore<Preferences>) : SharingSettings {

    /**
     * A missing boolean key reads as false, so a store with no entries reports sharing disabled,
     * onboarding not done, not paused and not child.
     */
    override val enabled: Flow<Boolean> = store.data.map { it[ENABLED] ?: false }
    override val onboardingDone: Flow<Boolean> = store.data.map { it[ONBOARDING_DONE] ?: false }
    override val paused: Flow<Boolean> = store.data.map { it[PAUSED] ?: false }
    override val child: Flow<Boolean> = store.data.map { it[CHILD] ?: false }
    /**
     * Reads 0L until setLastSentAt has been called once.
     */
    override val lastSentAt: Flow<Long> = store.data.map { it[LAST_SENT] ?: 0L }
    /**
     * Null means no pause deadline is stored; setPausedUntil(null) removes the key to get back to
     * this state.
     */
    override val pausedUntil: Flow<Long?> = store.data.map { it[PAUSED_UNTIL] }
    override val geofenceIds: Flow<Set<String>> = store.data.map { it[GEOFENCE_IDS] ?: emptySet() }
    /**
     * A missing key reads as null, as the interface has it: no SOS is running.
     */
    override val sosSince: Flow<Long?> = store.data.map { it[SOS_SINCE] }
    /**
     * Reads null whenever the key is absent, which setActiveSosId(null) produces.
     */
    override val activeSosId: Flow<Long?> = store.data.map { it[ACTIVE_SOS] }

    /**
     * Each edit suspends until DataStore has committed the change, and then every flow above sees
     * the new snapshot.
     */
    override suspend fun setEnabled(enabled: Boolean) {
        store.edit { prefs -> prefs[ENABLED] = enabled }
    }

    override suspend fun setOnboardingDone(done: Boolean) {
        store.edit { prefs -> prefs[ONBOARDING_DONE] = done }
    }

    override suspend fun setPaused(paused: Boolean) {
        store.edit { prefs -> prefs[PAUSED] = paused }
    }

    override suspend fun setChild(child: Boolean) {
        store.edit { prefs -> prefs[CHILD] = child }
    }

    override suspend fun setLastSentAt(epochMs: Long) {
        store.edit { prefs -> prefs[LAST_SENT] = epochMs }
    }

    /**
     * The whole set is replaced, not merged; passing an empty set stores an empty set rather than
     * removing the key.
     */
    override suspend fun setGeofenceIds(ids: Set<String>) {
        store.edit { prefs -> prefs[GEOFENCE_IDS] = ids }
    }

    // A null value clears the stored entry.
    override suspend fun setSosSince(epochMs: Long?) {
        store.edit { prefs ->
            if (epochMs == null) prefs.remove(SOS_SINCE) else prefs[SOS_SINCE] = epochMs
        }
    }

    /**
     * Removing the key instead of storing a sentinel lets activeSosId read null.
     */
    override suspend fun setActiveSosId(id: Long?) {
        store.edit { prefs ->
            if (id == null) prefs.remove(ACTIVE_SOS) else prefs[ACTIVE_SOS] = id
        }
    }

    override suspend fun setPausedUntil(epochMs: Long?) {
        store.edit { prefs ->
            if (epochMs == null) prefs.remove(PAUSED_UNTIL) else prefs[PAUSED_UNTIL] = epochMs
        }
    }

    /**
     * These key names are what is stored on disk; renaming one leaves the old value unreachable,
     * and reads fall back to their defaults.
     */
    internal companion object {
        val ENABLED = booleanPreferencesKey("sharing_enabled")
        val ONBOARDING_DONE = booleanPreferencesKey("onboarding_done")
        val PAUSED = booleanPreferencesKey("sharing_paused")
        val CHILD = booleanPreferencesKey("is_child")
        val LAST_SENT = longPreferencesKey("last_sent_at")
        val PAUSED_UNTIL = longPreferencesKey("paused_until")
        val GEOFENCE_IDS = stringSetPreferencesKey("geofence_ids")
        val SOS_SINCE = longPreferencesKey("sos_since")
        val ACTIVE_SOS = longPreferencesKey("active_sos_id")
    }
}
