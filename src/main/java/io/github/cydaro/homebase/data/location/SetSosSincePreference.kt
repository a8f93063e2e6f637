/*
 * Sets or clears the SOS-since time in epoch milliseconds.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setSosSincePreference(preferences: MutablePreferences, epochMs: Long?) {
    // A null value deletes the key rather than writing a placeholder value.
    if (epochMs == null) {
        preferences.remove(DataStoreSharingSettings.SOS_SINCE)
    } else {
        preferences[DataStoreSharingSettings.SOS_SINCE] = epochMs
    }
}
