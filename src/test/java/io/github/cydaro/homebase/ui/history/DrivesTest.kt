package io.github.cydaro.homebase.ui.history

import io.github.cydaro.homebase.data.places.HistoryPointDto
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DrivesTest {
    private val start = Instant.parse("2026-03-10T00:00:00Z")

    private fun at(seconds: Long, lat: Double) = HistoryPointDto(lat, 101.6, start.plusSeconds(seconds).toString())

    /**
     * A trace that rests, drives ten kilometres at 120 km/h and rests again is one fast drive from
     * the last fix of the first rest to the first of the second; a lone spike in the rest is
     * dropped and adds nothing.
     */
    @Test
    fun findsOneFastDriveBetweenTwoRests() {
        val rest = (0L..300L step 60).map { at(it, 3.0) }
        val spike = at(150, 3.01)
        val drive = (1..10).map { at(300L + 30 * it, 3.0 + 0.009 * it) }
        val rest2 = (690L..990L step 60).map { at(it, 3.09) }

        val drives = Drives.find(rest.take(3) + spike + rest.drop(3) + drive + rest2)
        assertEquals(1, drives.size)
        val d = drives.single()
        assertEquals(start.plusSeconds(300), d.start)
        assertEquals(start.plusSeconds(600), d.end)
        assertTrue(d.fast)
        assertEquals(10_000.0, d.distanceM, 50.0)
        assertEquals(120.0, d.topSpeedKmh, 1.0)
    }
}
