package io.github.cydaro.homebase.ui.today

import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Test

class CompassGroupsTest {

    /** A spot sits on its ring at its bearing as seen with the phone turned; avatars that would overlap share a group. */
    @Test
    fun spotsArePlacedByBearingAndCloseOnesGrouped() {
        val groups = CompassGroups.of(
            listOf(OrbitSpot(1, 0, 90f), OrbitSpot(2, 0, 95f), OrbitSpot(3, 2, 90f), OrbitSpot(4, 2, 180f)),
            listOf(40f, 60f, 80f),
            heading = 90f,
        )

        assertEquals(listOf(listOf(1L, 2L), listOf(3L), listOf(4L)), groups.map { it.memberIds })
        // Turned east, east is straight up and south is to the right.
        assertEquals(listOf(0 to -40, 0 to -80, 80 to 0), groups.map { it.xDp.roundToInt() to it.yDp.roundToInt() })
    }
}
