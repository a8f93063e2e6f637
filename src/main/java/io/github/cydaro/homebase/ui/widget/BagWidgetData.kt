package io.github.cydaro.homebase.ui.widget

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import io.github.cydaro.homebase.ui.today.TomorrowBag
import java.time.LocalDate
import java.time.LocalDateTime

/** What the bag widget shows: the bags for [day], and whether that day is tomorrow. */
data class BagWidgetData(val tomorrow: Boolean, val day: LocalDate, val bags: List<TomorrowBag>) {
    companion object {
        /**
         * Before [TomorrowBag.FROM] it shows last night's bag ("today's bag"),
         * from [TomorrowBag.FROM] it previews tomorrow's.
         */
        fun of(
            members: List<Member>,
            now: LocalDateTime,
            holidays: List<SchoolHoliday>,
        ): BagWidgetData =
            if (now.toLocalTime().isBefore(TomorrowBag.FROM)) {
                val day = now.toLocalDate()
                // The bag for today was settled last night, so it is rebuilt from yesterday's date
                // at FROM rather than from the current time.
                val bags = TomorrowBag.of(members, day.minusDays(1), TomorrowBag.FROM, holidays)
                BagWidgetData(false, day, bags)
            } else {
                val day = now.toLocalDate().plusDays(1)
                // From FROM on, the bag is built from today's date and the current time, while day
                // names tomorrow.
                val bags = TomorrowBag.of(members, now.toLocalDate(), now.toLocalTime(), holidays)
                BagWidgetData(true, day, bags)
            }
    }
}
