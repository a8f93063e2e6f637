/*
 * Turns the upstream Preferences flow into a Boolean flow of the ENABLED flag, which reads as
 * false when the key is unset.
 */
package io.github.cydaro.homebase.data.location

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DataStoreSharingSettingsSpecialFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per upstream snapshot, and equal consecutive values are not deduplicated.
        upstream.collect { prefs ->
            collector.emit(prefs[DataStoreSharingSettings.ENABLED] ?: false)
        }
    }
}
