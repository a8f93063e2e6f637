package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import java.time.LocalDate
import java.time.Period

/** The setup questions asked on the Today screen. */
object SetupQuestions {
    /** The age below which the school question isn't asked. */
    const val SCHOOL_AGE = 5

    fun age(birthday: String?, today: LocalDate): Int? {
        if (birthday == null) return null
        return runCatching {
            // Counts whole years completed, so one day before the fifth birthday gives 4. A
            // birthday after today gives zero or less.
            Period.between(LocalDate.parse(birthday), today).years
        }.getOrNull()
    }

    /**
     * The school question to ask, if any: the first child (or role-less profile)
     * with no school state, not put off past [today], and not known to be under
     * [SCHOOL_AGE]. Only admins and adults are asked.
     */
    fun school(
        me: Member?,
        members: List<Member>,
        today: LocalDate,
        putOff: (Long) -> LocalDate?,
    ): SchoolQuestion? {
        // A null member is never asked.
        if (me?.role != MemberRole.Admin && me?.role != MemberRole.Adult) return null
        // A put-off date equal to today has lapsed, since isAfter is strict, so the question comes
        // back that same day.
        return members.asSequence()
            .filter { it.role == MemberRole.Child ||
                (it.kind == MemberKind.Profile && it.role == null) }
            .filter { it.schoolState == null }
            .filter { putOff(it.id)?.isAfter(today) != true }
            .map { SchoolQuestion(it, age(it.birthday, today)) }
            .firstOrNull { it.age == null || it.age >= SCHOOL_AGE }
    }

    /**
     * When to ask again: the member's next birthday after [today], or a year from
     * [today] when the birthday is missing or unreadable.
     */
    fun putOffUntil(member: Member, today: LocalDate): LocalDate {
        val birthday = member.birthday?.let {
            runCatching { LocalDate.parse(it) }.getOrNull()
        } ?: return today.plusYears(1)
        // withYear turns 29 February into 28 February in a non-leap year.
        val thisYear = birthday.withYear(today.year)
        // A birthday falling on today counts as passed, so the next one is a year away.
        return if (thisYear.isAfter(today)) thisYear else birthday.withYear(today.year + 1)
    }

    /**
     * Whether to nudge toward the phone calendars: only admins and adults, only
     * if not asked yet and not already enabled.
     */
    fun phoneCalendars(me: Member?, asked: Boolean, enabled: Boolean) =
        (me?.role == MemberRole.Admin || me?.role == MemberRole.Adult) && !asked && !enabled
}
