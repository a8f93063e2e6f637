/*
 * Writes the enabled flag into the MutablePreferences the caller supplies, replacing any previous
 * value.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setEnabledPreference(preferences: MutablePreferences, enabled: Boolean) {
    preferences[DataStoreSharingSettings.ENABLED] = enabled
}
