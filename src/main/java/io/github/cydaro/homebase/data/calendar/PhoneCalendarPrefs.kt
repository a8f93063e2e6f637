package io.github.cydaro.homebase.data.calendar

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The opt-in for reading the phone calendar, plus per-calendar shown/busy flags.
 *
 * Off by default.
 */
@Singleton
class PhoneCalendarPrefs @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("phone_calendars", Context.MODE_PRIVATE)

    private val _enabled = MutableStateFlow(prefs.getBoolean("enabled", false))
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    /** Bumps on every pref write, so dependants re-derive on in-app edits too. */
    private val _changes = MutableStateFlow(0)
    /**
     * The count itself means nothing. Collectors only react to it changing, and incrementing
     * always gives a new value.
     */
    val changes: StateFlow<Int> = _changes.asStateFlow()

    fun setEnabled(on: Boolean) {
        prefs.edit().putBoolean("enabled", on).apply()
        _enabled.value = on
        _changes.value++
    }

    /** On by default for normal calendars. */
    fun shown(c: PhoneCalendar): Boolean =
        prefs.getBoolean("shown_${c.id}", c.kind == PhoneCalendarKind.Normal)

    /**
     * Keys carry the calendar id, e.g. "shown_42". An id with no key falls back to the default for
     * its kind.
     */
    fun setShown(id: Long, on: Boolean) = put("shown_$id", on)

    /** Off by default. */
    fun busy(id: Long): Boolean = prefs.getBoolean("busy_$id", false)

    fun setBusy(id: Long, on: Boolean) = put("busy_$id", on)

    /** The busy value last sent. */
    var lastBusySent: String?
        get() = prefs.getString("busy_sent", null)
        set(value) = prefs.edit().putString("busy_sent", value).apply()

    /** When the busy value was last sent. */
    var lastBusyAt: Long
        get() = prefs.getLong("busy_at", 0L)
        set(value) = prefs.edit().putLong("busy_at", value).apply()

    /** The family [lastBusySent] was sent for; -1 if none. */
    var lastFamily: Long
        get() = prefs.getLong("busy_family", -1L)
        set(value) = prefs.edit().putLong("busy_family", value).apply()

    /** Forget all settings. */
    fun clear() {
        // Removes the opt-in, the per-calendar flags and the last-sent busy records. enabled is
        // reset to its default of false.
        prefs.edit().clear().apply()
        _enabled.value = false
        _changes.value++
    }

    /**
     * Only the boolean setters bump changes. The lastBusy properties write without notifying
     * anyone.
     */
    private fun put(key: String, on: Boolean) {
        prefs.edit().putBoolean(key, on).apply()
        _changes.value++
    }
}
