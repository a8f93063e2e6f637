package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import java.time.LocalDate
import java.time.LocalTime

/**
 * "What to pack" for tomorrow, derived from each member's weekly timetable.
 *
 * Tomorrow's subjects are tomorrow's timetable cell, and the bring list comes
 * from folding each lesson name into concrete items ("PJK" → sports clothes).
 *
 * Only members with lessons tomorrow and no school holiday appear.
 */
data class TomorrowBag(
    val memberId: Long,
    val name: String,
    val subjects: List<String>,
    /** Concrete things to pack, de-duplicated, in first-appearance order. */
    val bring: List<String>,
) {
    companion object {
        /**
         * Bags for tomorrow, or nothing before [FROM]. A blank or absent
         * timetable cell means no lessons.
         */
        fun of(
            members: List<Member>,
            today: LocalDate,
            now: LocalTime,
            holidays: List<SchoolHoliday>,
        ): List<TomorrowBag> {
            // At exactly 17:00 isBefore is false, so bags already show.
            if (now.isBefore(FROM)) return emptyList()
            val tomorrow = today.plusDays(1)
            // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday). Sunday's tomorrow is value 1,
            // which is index 0, "MO".
            val code = CODES[tomorrow.dayOfWeek.value - 1]
            // The bag name is the first word of displayName. A name with no space is kept whole.
            return members.mapNotNull { m ->
                val subjects = m.timetable?.get(code).orEmpty().filter { it.isNotBlank() }
                // A holiday covering tomorrow applies to its listed members,
                // or to everyone when it lists none.
                if (subjects.isEmpty() ||
                    holidays.any { it.covers(tomorrow) && (it.memberIds.isEmpty() || m.id in it.memberIds) }
                ) {
                    // mapNotNull drops this member from the result.
                    null
                } else TomorrowBag(
                    memberId = m.id,
                    name = m.displayName.substringBefore(' '),
                    subjects = subjects,
                    bring = subjects.mapNotNull(::bringFor).distinct(),
                )
            }
        }

        /** Time of day from which tomorrow's bag is shown. */
        val FROM: LocalTime = LocalTime.of(17, 0)

        /** ISO day-of-week order (Monday first), used as timetable keys. */
        private val CODES = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

        /**
         * Tried in order, and the first match wins. Each pattern is case-insensitive and anchored
         * at the start. The trailing \b stops short codes matching longer words. For example,
         * "Pendidikan Seni" fails the "pe" alternative because "n" follows, so it falls through to
         * "Pensel warna". The RBT rule has no \b.
         */
        private val RULES: List<Pair<Regex, String>> = listOf(
            Regex("(?i)^(pj|pjk|pendidikan\\s+jasmani|p\\.?\\s*jasmani|physical\\s+education|pe)\\b") to "Baju sukan",
            Regex("(?i)^(psv|pendidikan\\s+seni|seni\\s+visual|seni|art)\\b") to "Pensel warna",
            Regex("(?i)^(rbt|reka\\s+bentuk)") to "Alat RBT",
            Regex("(?i)^(muzik|pm|pendidikan\\s+muzik|music)\\b") to "Buku muzik",
        )

        /** The item to bring for a lesson, or null if it needs nothing special. */
        fun bringFor(subject: String): String? =
            RULES.firstOrNull { (re, _) -> re.containsMatchIn(subject) }?.second
    }
}
