/*
 * Keeps per-member school put-off dates and the phone-calendars nudge flag in private shared
 * preferences, with putOff and setPutOff sharing one "school_" key per member id.
 */
package io.github.cydaro.homebase.ui.today

import android.content.Context
import java.time.LocalDate

/** First-run question state, kept in shared preferences. */
class SetupPrefs(context: Context) {
    private val prefs =
        context.getSharedPreferences("today_setup", Context.MODE_PRIVATE)

    /**
     * Gives null when nothing is stored or the stored text isn't a valid ISO date.
     */
    fun putOff(memberId: Long): LocalDate? =
        prefs.getString("school_$memberId", null)
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

    fun setPutOff(memberId: Long, until: LocalDate) =
        prefs.edit().putString("school_$memberId", until.toString()).apply()

    /** Whether the phone-calendars nudge has been shown. */
    var phoneCalendarsAsked: Boolean
        get() = prefs.getBoolean("phone_calendars_asked", false)
        set(value) = prefs.edit().putBoolean("phone_calendars_asked", value).apply()
}
