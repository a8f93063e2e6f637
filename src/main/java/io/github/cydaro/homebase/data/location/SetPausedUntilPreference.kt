/*
 * Sets or clears the paused-until time in epoch milliseconds.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setPausedUntilPreference(preferences: MutablePreferences, epochMs: Long?) {
    // A null value removes the key instead of storing a sentinel such as zero.
    if (epochMs == null) {
        preferences.remove(DataStoreSharingSettings.PAUSED_UNTIL)
    } else {
        preferences[DataStoreSharingSettings.PAUSED_UNTIL] = epochMs
    }
}
