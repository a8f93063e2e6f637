/*
 * Sets the onboarding-done flag in the supplied preferences, overwriting any earlier value.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.MutablePreferences

internal fun setOnboardingDonePreference(preferences: MutablePreferences, done: Boolean) {
    preferences[DataStoreSharingSettings.ONBOARDING_DONE] = done
}
