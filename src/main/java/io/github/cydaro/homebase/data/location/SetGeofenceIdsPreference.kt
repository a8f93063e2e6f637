/*
 * Replaces the stored geofence ID set wholesale, so old entries are not merged in.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setGeofenceIdsPreference(preferences: MutablePreferences, ids: Set<String>) {
    preferences[DataStoreSharingSettings.GEOFENCE_IDS] = ids
}
