/*
 * Counts system-calendar changes into a shared state flow that collectors can react to.
 */
package io.github.cydaro.homebase

import android.database.ContentObserver
import android.os.Handler

import kotlinx.coroutines.flow.MutableStateFlow

// Bumps a counter whenever system-calendar events change.
class KeepBusyFreshObserver(
    private val calendarChanged: MutableStateFlow<Int>,
    handler: Handler,
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        // Incrementing gives each change a distinct value, since a state flow skips values equal
        // to its current one.
        calendarChanged.value = calendarChanged.value + 1
    }
}
