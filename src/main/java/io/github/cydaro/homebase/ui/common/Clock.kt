package io.github.cydaro.homebase.ui.common

import io.github.cydaro.homebase.i18n.AppLanguage
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats time-of-day per the 12/24-hour choice.
 *
 * Digits stay Latin regardless of locale. 12-hour periods follow the app language:
 * EN → `AM`/`PM`; BM → `pagi` (0:00–11:59) / `tengah hari` (12:00–13:59) /
 * `petang` (14:00–18:59) / `malam` (19:00–23:59), e.g. "2:20 petang".
 *
 * Two entry points: [format] for a [LocalTime] (no device zone) and the [Instant]
 * overload for time-zone conversion.
 */
object Clock {
    /**
     * Locale.ENGLISH keeps the digits Latin whatever the app language is.
     */
    private val H24 = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)
    /**
     * "h" gives 1 to 12, so 00:05 shows "12:05" and 13:20 shows "1:20"; only the appended period
     * tells the two halves of the day apart.
     */
    private val HM12 = DateTimeFormatter.ofPattern("h:mm", Locale.ENGLISH)

    fun format(time: LocalTime, is24Hour: Boolean, locale: Locale = AppLanguage.locale): String =
        if (is24Hour) time.format(H24) else "${time.format(HM12)} ${period(time, locale)}"

    /** Converts an [at] instant to wall-clock time in [zone], then formats. */
    fun format(at: Instant, zone: ZoneId, is24Hour: Boolean, locale: Locale = AppLanguage.locale): String =
        format(at.atZone(zone).toLocalTime(), is24Hour, locale)

    /** 12-hour AM/PM for [locale]: EN → AM/PM; BM → pagi/tengah hari/petang/malam. */
    fun period(time: LocalTime, locale: Locale = AppLanguage.locale): String =
        if (locale.language == "ms") when (time.hour) {
            in 0..11 -> "pagi"
            12, 13 -> "tengah hari"
            in 14..18 -> "petang"
            else -> "malam"
        } else {
            // Any language other than "ms" gets English AM/PM; 12:00 counts as PM.
            if (time.hour < 12) "AM" else "PM"
        }

    /** Just the digits for 12-hour mode (caller appends [period]). */
    fun hoursMinutes12(time: LocalTime): String = time.format(HM12)
}
