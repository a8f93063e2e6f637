package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

/** Stores the child flag in the sharing preferences. */
internal fun setChildPreference(preferences: MutablePreferences, child: Boolean) {
    // Overwrites any earlier value; false is stored, not removed.
    preferences[DataStoreSharingSettings.CHILD] = child
}
