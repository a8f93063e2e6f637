package io.github.cydaro.homebase.ui.settings

/**
 * UI state for the phone-calendar opt-in card.
 */
data class PhoneCalendarsUi(
    /** Opt-in is currently on. */
    val enabled: Boolean = false,
    /** This device's calendars. */
    val rows: List<PhoneCalendarRow> = emptyList(),
)
