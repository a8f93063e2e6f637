/*
 * Stateless date and display helpers for the plan calendar turn occurrences, holidays and busy
 * blocks into labels, countdowns, per-day agenda buckets and colour dots. agenda places each
 * occurrence on every local date that days reports for it, and withHolidays then adds empty days
 * for holiday, school-start and other dates within a range. dots also uses days to decide which
 * plans touch a date. Text comes from string resources and AppLanguage.locale, so results follow
 * the current app language.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import android.content.res.Resources
import androidx.compose.ui.graphics.Color
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.parseColour
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeDeep
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

object Calendar {
    /**
     * Cap on how many distinct dots dots returns for one day.
     */
    const val MAX_DOTS = 4

    /**
     * A Sunday maps back to the Monday six days earlier, and a Monday returns itself.
     */
    fun monday(day: LocalDate): LocalDate = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    fun dayHeading(day: LocalDate): String {
        val weekday = day.dayOfWeek.getDisplayName(TextStyle.FULL, AppLanguage.locale)
        val month = day.month.getDisplayName(TextStyle.SHORT, AppLanguage.locale)
        // The order is fixed as weekday, day-of-month, then the short month name, whatever the
        // locale's usual ordering.
        return "$weekday, ${day.dayOfMonth} $month"
    }

    fun label(res: Resources, day: LocalDate, today: LocalDate): String {
        // The difference is signed, so past days are negative and fall through to the full date,
        // as do days seven or more ahead.
        val d = ChronoUnit.DAYS.between(today, day)
        return when {
            d == 0L -> res.getString(R.string.plan_cal_today)
            d == 1L -> res.getString(R.string.plan_cal_tomorrow)
            d in 2..6 -> day.dayOfWeek.getDisplayName(TextStyle.FULL, AppLanguage.locale)
            else -> DisplayDate.format(day)
        }
    }

    fun countdown(res: Resources, start: ZonedDateTime, end: ZonedDateTime, now: ZonedDateTime): String {
        // Any start at or before now gives the "now" label.
        if (!start.isAfter(now)) return res.getString(R.string.plan_cal_now)
        // The value is raised to at least 1, so a start under a minute away reads as 1 minute
        // rather than 0.
        val minutes = Duration.between(now, start).toMinutes().coerceAtLeast(1)
        // Within a day, 125 minutes gives h=2 and m=5, so the hours-and-minutes string is used;
        // 120 gives the hours-only string and 45 the minutes-only string.
        if (minutes < 24 * 60) {
            val h = minutes / 60
            val m = minutes % 60
            return when {
                h == 0L -> res.getString(R.string.plan_cal_in_min, m.toInt())
                m == 0L -> res.getString(R.string.plan_cal_in_h, h.toInt())
                else -> res.getString(R.string.plan_cal_in_h_min, h.toInt(), m.toInt())
            }
        }
        // Counts calendar dates in now's zone rather than 24-hour spans. A start 25 hours after a
        // 23:00 now lands two dates ahead and gives "in 2 days"; a difference of 1 gives
        // "tomorrow".
        val days = ChronoUnit.DAYS.between(now.toLocalDate(), start.withZoneSameInstant(now.zone).toLocalDate())
        return if (days <= 1) res.getString(R.string.plan_cal_tomorrow)
        else res.getString(R.string.plan_cal_in_days, days.toInt())
    }

    /** Expands occurrences into per-day buckets from [from], sorted by day. */
    fun agenda(items: List<Occurrence>, from: LocalDate): List<AgendaDay> {
        val buckets = mutableMapOf<LocalDate, MutableList<Occurrence>>()
        for (o in items) {
            for (d in days(o)) {
                // Earlier dates are skipped per day, so a multi-day occurrence that began before
                // from still fills from onward.
                if (d.isBefore(from)) continue
                buckets.getOrPut(d) { mutableListOf() }.add(o)
            }
        }
        // Dates come out ascending. Within a day, all-day items come first because false sorts
        // before true, then items follow by start.
        return buckets.toSortedMap().map { (d, list) ->
            AgendaDay(d, list.sortedWith(compareBy({ !it.allDay }, { it.start })))
        }
    }

    /**
     * Adds an empty day for every holiday, school holiday start, and other
     * date inside [from]..[to] that the agenda does not already show.
     */
    fun withHolidays(
        days: List<AgendaDay>,
        holidays: List<Holiday>,
        from: LocalDate,
        to: LocalDate,
        school: List<SchoolHoliday> = emptyList(),
        others: List<LocalDate> = emptyList(),
    ): List<AgendaDay> {
        val seen = days.mapTo(mutableSetOf(), AgendaDay::day)
        val heldDates = holidays.map { it.date } +
            school.map { it.start } +
            others
        // Both range ends are inclusive. distinct collapses a date listed twice, such as a holiday
        // that is also a school start.
        val extra = heldDates.filter { !it.isBefore(from) && !it.isAfter(to) && it !in seen }
            .distinct()
            .map { AgendaDay(it, emptyList()) }
        return (days + extra).sortedBy(AgendaDay::day)
    }

    /** Busy blocks of everyone except me. */
    fun othersBusy(busy: List<Busy>, meId: Long?): List<Busy> =
        busy.filter { meId == null || it.memberId != meId }

    fun dayOf(instant: Instant, zone: ZoneId = ZoneId.systemDefault()): LocalDate =
        instant.atZone(zone).toLocalDate()

    fun days(o: Occurrence): List<LocalDate> {
        val first = o.start.toLocalDate()
        // One nanosecond is taken off so an end at exactly midnight does not claim the next date.
        // An end at or before the start falls back to the start date alone.
        val last = o.end.minusNanos(1).toLocalDate().let { if (it.isBefore(first)) first else it }
        return generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.toList()
    }

    /** Who a plan is for, or "Everyone" when nobody is explicitly on it. */
    fun who(res: Resources, o: Occurrence, members: List<Member>): String {
        // Ids with no matching member are dropped, so the result can be an empty string.
        if (o.forMemberIds.isEmpty()) return res.getString(R.string.cal_everyone)
        return o.forMemberIds.mapNotNull { id -> members.find { it.id == id } }
            .joinToString(", ") { PlanViewModel.firstName(it.displayName) }
    }

    /** "Added by &lt;name&gt;" when a child created it, else null. */
    fun addedByChild(res: Resources, o: Occurrence, members: List<Member>): String? {
        // An unknown creator yields null, as does any role other than Child.
        val creator = members.find { it.id == o.createdBy } ?: return null
        if (creator.role != MemberRole.Child) return null
        return res.getString(R.string.cal_added_by, PlanViewModel.firstName(creator.displayName))
    }

    /** The given colour, else ink on lime or deep lime elsewhere. */
    fun dotColour(colour: String?, onLime: Boolean): Color = when {
        colour != null -> parseColour(colour)
        onLime -> Ink
        else -> LimeDeep
    }

    /** Up to [MAX_DOTS] distinct member colours for a day's plans; null stands for everyone. */
    fun dots(day: LocalDate, items: List<Occurrence>, members: List<Member>): List<String?> =
        items.filter { day in days(it) }
            .flatMap { o ->
                if (o.forMemberIds.isEmpty()) {
                    // A plan with nobody listed adds a single null, and distinct merges all such
                    // plans into one "everyone" dot.
                    listOf(null as String?)
                } else {
                    // A member who is missing or has no colour also yields null, so they share the
                    // "everyone" dot.
                    o.forMemberIds.map { id -> members.find { it.id == id }?.colour }
                }
            }
            .distinct()
            .take(MAX_DOTS)
}
