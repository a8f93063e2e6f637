package io.github.cydaro.homebase.ui.common

import io.github.cydaro.homebase.i18n.AppLanguage
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale

/**
 * Date formatting that follows the app language rather than the device locale.
 */
object DisplayDate {

    /**
     * "uuuu" (not "yyyy") is needed under STRICT, which also rejects impossible days like 31 Feb
     * instead of clamping them. Parsing uses the same pattern as formatting, so "5 Mar 2024"
     * round-trips.
     */
    private fun formatter(locale: Locale): DateTimeFormatter =
        DateTimeFormatter.ofPattern("d MMM uuuu", locale).withResolverStyle(ResolverStyle.STRICT)

    fun format(date: LocalDate, locale: Locale = AppLanguage.locale): String =
        date.format(formatter(locale))

    /** A full timestamp ("…T08:30:00+08:00") rendered as a local date; the input is returned as-is if it can't be parsed. */
    fun fromTimestamp(
        iso: String,
        zone: ZoneId = ZoneId.systemDefault(),
        locale: Locale = AppLanguage.locale,
    ): String = runCatching {
        // The instant is moved into the zone before the time is dropped, so 2024-03-01T23:30:00Z
        // viewed at UTC+8 shows 2 Mar 2024.
        format(OffsetDateTime.parse(iso).atZoneSameInstant(zone).toLocalDate(), locale)
    }.getOrDefault(iso)

    /**
     * Parses a typed date. Tries the active language first, then English.
     */
    fun parse(input: String, locale: Locale = AppLanguage.locale): LocalDate? =
        listOf(locale, Locale.ENGLISH).distinct().firstNotNullOfOrNull { lang ->
            runCatching { LocalDate.parse(input.trim(), formatter(lang)) }.getOrNull()
        }
}
