package io.github.cydaro.homebase.data.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Holds the one-shot "you were removed from a family" notice.
 *
 * A removal is stored through [record] and cleared through [acknowledge].
 * Pending state and the set of acknowledged member ids live in DataStore,
 * so they persist across process restarts.
 */
@Singleton
class RemovalNotices @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Emits null while nothing is pending; a missing family name reads as empty.
     */
    val pending: Flow<RemovalNotice?> = dataStore.data
        .map { prefs ->
            val id = prefs[PENDING_ID] ?: return@map null
            RemovalNotice(memberId = id, familyName = prefs[PENDING_NAME].orEmpty())
        }
        .distinctUntilChanged()

    /** Ignored if a notice for this member id was already acknowledged. */
    suspend fun record(memberId: Long, familyName: String) {
        // The seen check and the write share one edit, so an acknowledge can't land between them.
        dataStore.edit { prefs ->
            val seen = prefs[SEEN].orEmpty()
            // SEEN holds strings, so ids are compared in decimal string form.
            if (memberId.toString() in seen) return@edit
            // There is one slot, so a newer removal replaces an unacknowledged one.
            prefs[PENDING_ID] = memberId
            prefs[PENDING_NAME] = familyName
        }
    }

    /** Marks the pending notice as acknowledged so [record] won't replay it. */
    suspend fun acknowledge() {
        dataStore.edit { prefs ->
            val id = prefs[PENDING_ID] ?: return@edit
            prefs[SEEN] = prefs[SEEN].orEmpty() + id.toString()
            prefs.remove(PENDING_ID)
            prefs.remove(PENDING_NAME)
        }
    }

    companion object {
        /**
         * These names are the stored format; renaming them orphans persisted state.
         */
        internal val PENDING_ID = longPreferencesKey("removed_pending_member")
        internal val PENDING_NAME = stringPreferencesKey("removed_pending_family")
        private val SEEN = stringSetPreferencesKey("removed_seen_members")
    }
}
