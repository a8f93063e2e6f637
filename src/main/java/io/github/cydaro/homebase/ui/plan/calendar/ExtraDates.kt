/*
 * Converts ISO dates to Hijri day, month and year after moving them back by an offset in days,
 * then formats them as cell labels, full dates and month headers. Every formatter goes through
 * hijri, and Hijri month numbers index the name lists at month - 1.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import java.time.LocalDate
import java.time.YearMonth
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoField

/** Hijri dates, derived from the ISO date moved back by an offset in days. */
object ExtraDates {

    val HIJRI_MONTHS = listOf(
        "Muharram", "Safar", "Rabiulawal", "Rabiulakhir", "Jamadilawal",
        "Jamadilakhir", "Rejab", "Syaaban", "Ramadan", "Syawal",
        "Zulkaedah", "Zulhijjah",
    )
    private val HIJRI_SHORT = listOf(
        "Muh", "Saf", "RAwl", "RAkh", "JAwl", "JAkh", "Rej", "Syaa", "Ram", "Syaw", "ZulK", "ZulH",
    )

    fun hijri(date: LocalDate, offset: Int): HijriDay {
        // A positive offset shifts the date earlier. HijrahDate.from throws a DateTimeException
        // for dates outside its supported range.
        val hijri = HijrahDate.from(date.minusDays(offset.toLong()))
        return HijriDay(
            hijri.get(ChronoField.DAY_OF_MONTH),
            hijri.get(ChronoField.MONTH_OF_YEAR),
            hijri.get(ChronoField.YEAR),
        )
    }

    fun hijriLabel(date: LocalDate, offset: Int): String {
        val hijri = hijri(date, offset)
        // Only the first day of a Hijri month shows its short name, so day 1 of month 9 gives "1
        // Ram". Every other day shows just its number.
        return if (hijri.day == 1) "1 ${HIJRI_SHORT[hijri.month - 1]}" else hijri.day.toString()
    }

    fun hijriFull(date: LocalDate, offset: Int): String {
        val hijri = hijri(date, offset)
        return "${hijri.day} ${HIJRI_MONTHS[hijri.month - 1]} ${hijri.year}"
    }

    fun hijriMonths(month: YearMonth, offset: Int): String {
        val first = hijri(month.atDay(1), offset)
        val last = hijri(month.atEndOfMonth(), offset)
        val firstName = HIJRI_MONTHS[first.month - 1]
        val lastName = HIJRI_MONTHS[last.month - 1]
        // The Hijri dates of the month's first and last days decide the header. The same month and
        // year gives one name, the same year joins two names, and a change of year adds both
        // years.
        return when {
            first.month == last.month && first.year == last.year -> "$firstName ${first.year}"
            first.year == last.year -> "$firstName – $lastName ${last.year}"
            else -> "$firstName ${first.year} – $lastName ${last.year}"
        }
    }
}
