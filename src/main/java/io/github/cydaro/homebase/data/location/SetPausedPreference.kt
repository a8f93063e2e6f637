/*
 * Sets the paused flag, which is kept under a different key from the paused-until timestamp.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setPausedPreference(preferences: MutablePreferences, paused: Boolean) {
    preferences[DataStoreSharingSettings.PAUSED] = paused
}
