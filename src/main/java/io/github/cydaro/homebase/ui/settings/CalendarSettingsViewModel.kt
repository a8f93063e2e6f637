/*
 * Backs the calendar settings screen by exposing state flows built from calendar preferences, a
 * phone calendar reader and the family repository, and by writing the user's choices back to them.
 * The phone calendar list is rebuilt whenever import is toggled, per-calendar preferences change
 * or the local reread counter is bumped, and the read runs on the IO dispatcher. Each phone
 * calendar setter writes its preference first and then starts a background busy-time sync. Holiday
 * state changes report their outcome through failed.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.CalendarPrefs
import io.github.cydaro.homebase.data.calendar.ExtraCalendars
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

/**
 * Feeds the calendar settings: this phone's calendars, the Hijri options, the extra calendars
 * and the family's holiday state.
 */
@HiltViewModel
class CalendarSettingsViewModel
    @Inject
    constructor(
        private val families: FamilyRepository,
        private val prefs: CalendarPrefs,
        private val phonePrefs: PhoneCalendarPrefs,
        private val reader: PhoneCalendarReader,
        private val busySync: BusySync,
    ) : ViewModel() {
        /**
         * Bumped to read this phone's calendars again, e.g. after calendar import is switched on.
         */
        private val reread = MutableStateFlow(0)

        /** This phone's calendars, read off the main thread. */
        val phone: StateFlow<PhoneCalendarsUi> =
            combine(phonePrefs.enabled, phonePrefs.changes, reread) { enabled, _, _ ->
                val rows = if (enabled) {
                    // Rows are built only while import is enabled, each pairing a calendar with
                    // its shown and busy flags as currently stored in the phone preferences.
                    reader.calendars().map { calendar ->
                        PhoneCalendarRow(calendar, phonePrefs.shown(calendar), phonePrefs.busy(calendar.id))
                    }
                } else {
                    // With import off the reader is never called, so the screen gets an empty list
                    // rather than stale rows.
                    emptyList()
                }
                // Keeps the last value for five seconds after the last collector leaves, so a
                // quick rotation does not trigger a fresh calendar read.
                PhoneCalendarsUi(enabled, rows)
            }.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PhoneCalendarsUi())

        val family: StateFlow<Family?> = families.family

        val extras: StateFlow<ExtraCalendars> = prefs.extras

        private val _failed = MutableStateFlow(false)
        val failed: StateFlow<Boolean> = _failed.asStateFlow()

        fun setPhoneEnabled(on: Boolean) {
            phonePrefs.setEnabled(on)
            // Incrementing the counter makes combine run again even if the enabled flow emits
            // nothing new, so the calendars are read again.
            reread.value = reread.value + 1
            // The sync is started after the preference write, so it sees the new setting.
            shareBusy()
        }

        fun setPhoneShown(id: Long, on: Boolean) {
            phonePrefs.setShown(id, on)
            shareBusy()
        }

        fun setPhoneBusy(id: Long, on: Boolean) {
            phonePrefs.setBusy(id, on)
            shareBusy()
        }

        /**
         * A phone calendar setting just changed — share the busy times again, off the main
         * thread. Failures are ignored.
         */
        private fun shareBusy() {
            // The job runs in viewModelScope, so a sync still in progress is cancelled when the
            // ViewModel is cleared.
            viewModelScope.launch(Dispatchers.IO) { runCatching { busySync.sync() } }
        }

        fun setHijri(on: Boolean) = prefs.setHijri(on)

        fun setHijriOffset(days: Int) = prefs.setHijriOffset(days)

        fun setState(code: String) {
            viewModelScope.launch {
                // The flag holds only the latest result: one failure sets it true and the next
                // successful change sets it back to false.
                _failed.value = families.setHolidayState(code).isFailure
            }
        }
    }
