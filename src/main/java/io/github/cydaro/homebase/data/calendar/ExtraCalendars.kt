package io.github.cydaro.homebase.data.calendar

/**
 * Optional extra calendar rows.
 *
 * [hijriOffset] shifts the Islamic date by whole days (−1, 0, +1).
 */
data class ExtraCalendars(
    val hijri: Boolean = false,
    val hijriOffset: Int = 0,
)
