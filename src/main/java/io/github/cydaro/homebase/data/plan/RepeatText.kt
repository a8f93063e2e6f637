package io.github.cydaro.homebase.data.plan

import android.content.res.Resources
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.i18n.Ordinals
import io.github.cydaro.homebase.ui.common.DisplayDate
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle

/**
 * Human-readable description of a recurrence:
 *  - weekly:  one day by its full name, several days by their short names
 *  - monthly: nth-weekday or date-of-month
 *  - daily / yearly (any other freq reads as yearly)
 *  - any rule can add an "until" date or a repeat count.
 */
object RepeatText {
    /** Two-letter codes in week order (Mon = 1st … Sun = 7th). */
    private val CODES = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

    /**
     * @param repeat the recurrence, or null for a one-off (null → null)
     * @param start  the occurrence's date — used for a weekly rule with no `days`, and for the
     *               monthly phrasing
     */
    fun describe(res: Resources, repeat: RepeatDto?, start: LocalDate): String? {
        if (repeat == null) return null
        val base = when (repeat.freq) {
            "daily" -> res.getString(R.string.repeat_daily)
            "weekly" -> {
                // With no days given, the start's own weekday is used. Codes are put in Mon–Sun
                // order, and unrecognised codes are dropped rather than failing.
                val days = (repeat.days ?: listOf(CODES[start.dayOfWeek.value - 1]))
                    .sortedBy { CODES.indexOf(it) }.mapNotNull(::day)
                val names = if (days.size == 1) {
                    days.single().getDisplayName(TextStyle.FULL, AppLanguage.locale)
                } else {
                    days.joinToString(", ") { it.getDisplayName(AppLanguage.dayStyle, AppLanguage.locale) }
                }
                res.getString(R.string.repeat_weekly, names)
            }
            "monthly" -> {
                if (repeat.monthly == "weekday") {
                    // Week-of-month from the date: days 1–7 are the 1st, 8–14 the 2nd. For
                    // example, the 15th gives 14 / 7 + 1 = 3rd, and the 29th–31st give 5th.
                    val nth = Ordinals.week((start.dayOfMonth - 1) / 7 + 1)
                    val dow = start.dayOfWeek.getDisplayName(TextStyle.FULL, AppLanguage.locale)
                    res.getString(R.string.repeat_monthly_weekday, nth, dow)
                } else {
                    res.getString(R.string.repeat_monthly_date, Ordinals.day(start.dayOfMonth))
                }
            }
            else -> res.getString(R.string.repeat_yearly, start.format(DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)))
        }
        // An unparsable until is ignored as if absent, so the count, if any, is shown instead.
        val until = repeat.until?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // When both bounds are set, until wins and the count is not shown.
        return when {
            until != null -> res.getString(R.string.repeat_until, base, DisplayDate.format(until))
            repeat.count != null -> res.getString(R.string.repeat_times, base, repeat.count)
            else -> base
        }
    }

    /** "2nd", "23rd". Delegates to [Ordinals]. */
    fun ordinal(n: Int): String = Ordinals.day(n)

    /** "MO" → [DayOfWeek.MONDAY], … "SU" → SUNDAY. Null for an unrecognised code. */
    private fun day(code: String): DayOfWeek? = CODES.indexOf(code).takeIf { it >= 0 }?.let { DayOfWeek.of(it + 1) }
}
