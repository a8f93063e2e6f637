/*
 * Checks how TodayPlan splits an occurrence's open prep items into a separate list for each kind,
 * for the coming-up card and the tomorrow card. The helper builds a two-hour party at 15:00 in
 * Kuala Lumpur carrying one item of each kind; coming-up, seen two days ahead, shows all four,
 * while tomorrow, seen at 19:00 the evening before, is read for its buy, pay and job lists.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepItem
import io.github.cydaro.homebase.data.plan.PrepKind
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test

class TodayPlanTest {
    private val today = LocalDate.of(2026, 12, 16)
    private val prep = listOf(
        PrepItem("b", PrepKind.BUY, "Cake", "to_buy"),
        PrepItem("r", PrepKind.BRING, "Gift", "to_pack"),
        PrepItem("d", PrepKind.DO, "Wrap it", "open"),
        PrepItem("p", PrepKind.PAY, "Hall", "to_pay"),
    )

    /** Each kind of prep still open lands in its own line: to buy, to bring, to do and to pay. */
    @Test
    fun comingUpAndTomorrowKeepEachPrepKindApart() {
        val coming = TodayPlan.comingUp(listOf(party(today.plusDays(2))), null, today).single()
        // Flattening in a fixed order checks both that each item is present and that it landed in
        // its own kind's list.
        assertEquals(listOf("Cake", "Gift", "Wrap it", "Hall"), listOf(coming.buy, coming.bring, coming.jobs, coming.pay).flatten())

        // The evening before the party's day, in the same zone as the party.
        val evening = today.atTime(19, 0).atZone(ZoneId.of("Asia/Kuala_Lumpur"))
        val tomorrow = TodayPlan.tomorrow(listOf(party(today.plusDays(1))), null, evening).single()
        assertEquals(listOf("Cake", "Hall", "Wrap it"), listOf(tomorrow.toBuy, tomorrow.toPay, tomorrow.jobs).flatten())
    }

    private fun party(day: LocalDate): Occurrence {
        val start = day.atTime(15, 0).atZone(ZoneId.of("Asia/Kuala_Lumpur"))
        return Occurrence(
            1, start.toString(), "Party", null, start, start.plusHours(2), false, null, null, emptyList(), null, null,
            emptyList(), false, false, prep,
        )
    }
}
