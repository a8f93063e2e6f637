/*
 * Records the last-sent time in epoch milliseconds, overwriting the previous timestamp.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setLastSentAtPreference(preferences: MutablePreferences, epochMs: Long) {
    preferences[DataStoreSharingSettings.LAST_SENT] = epochMs
}
