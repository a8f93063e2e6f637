/*
 * Reacts to each push-code and family-id pair. It registers the calendar observer through a shared
 * flag, and once both values are present it points busy sync at the family and runs it.
 */
package io.github.cydaro.homebase

import android.provider.CalendarContract

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

private class KeepBusyFreshCollector(
    private val watching: Ref.BooleanRef,
    private val app: HomebaseApp,
    private val observer: KeepBusyFreshObserver,
) : FlowCollector<Pair<String?, Long?>> {
    override suspend fun emit(value: Pair<String?, Long?>) {
        // Start watching system-calendar edits once the phone-calendar toggle is on.
        if (!watching.element && app.phoneCalendarPrefs.enabled.value) {
            // The flag turns true only when registration did not throw, so a failed attempt is
            // retried on the next emission.
            watching.element = runCatching {
                app.contentResolver.registerContentObserver(
                    CalendarContract.Events.CONTENT_URI, true, observer,
                )
            }.isSuccess
        }
        val push = value.first
        val familyId = value.second
        if (push == null || familyId == null) return
        app.busySync.onFamily(familyId)
        // Sync failures are dropped so the collection keeps running.
        runCatching { app.busySync.sync() }
    }
}
