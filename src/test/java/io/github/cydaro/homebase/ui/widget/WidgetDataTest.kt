package io.github.cydaro.homebase.ui.widget

import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepItem
import io.github.cydaro.homebase.data.plan.PrepKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime

class WidgetDataTest {

    private val zone = ZoneId.of("Asia/Kuala_Lumpur")

    private fun at(day: Int, hour: Int, minute: Int = 0) = ZonedDateTime.of(2026, 12, day, hour, minute, 0, 0, zone)

    private fun occurrence(id: Long, start: ZonedDateTime, end: ZonedDateTime, prepare: List<PrepItem> = emptyList()) =
        Occurrence(id, "$id", "Event $id", null, start, end, false, null, null, emptyList(), null, null,
            emptyList(), false, true, prepare)

    /**
     * What the widgets show from the plan: "next" is the earliest occurrence not yet over that
     * starts by tomorrow's end, and the pack count is tomorrow's BRING items not ready yet.
     */
    @Test
    fun nextIsTheEarliestNotOverByTomorrowAndPackCountsTomorrowsUnreadyBringItems() {
        val now = at(14, 20)
        val endedNow = occurrence(1, at(14, 19), now)
        val tonight = occurrence(2, at(14, 21), at(14, 22))
        val swim = occurrence(3, at(15, 9), at(15, 10), listOf(
            PrepItem("a", PrepKind.BRING, "Towel", "to_pack"),
            PrepItem("b", PrepKind.BRING, "Goggles", "packed"),
            PrepItem("c", PrepKind.BRING, "Cap", "to_pack"),
            PrepItem("d", PrepKind.BUY, "Snacks", "to_buy"),
        ))
        val afterTomorrow = occurrence(4, at(16, 0, 30), at(16, 1))

        val data = WidgetData.of(now, listOf(afterTomorrow, swim, tonight, endedNow), shoppingOpen = 2, signedIn = true)

        assertEquals(tonight, data.next)
        assertEquals(2, data.packTomorrow)
        assertEquals(swim, data.packEvent)
        // An occurrence starting after tomorrow is never next, even when nothing else is left.
        assertNull(WidgetData.of(now, listOf(afterTomorrow), 0, true).next)
    }
}
