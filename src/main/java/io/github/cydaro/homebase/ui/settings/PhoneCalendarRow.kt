/*
 * Pairs a phone calendar with its shown and busy flags for one row.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.calendar.PhoneCalendar

data class PhoneCalendarRow(val calendar: PhoneCalendar, val shown: Boolean, val busy: Boolean)
