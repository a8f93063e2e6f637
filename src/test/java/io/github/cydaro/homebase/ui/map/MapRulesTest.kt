package io.github.cydaro.homebase.ui.map

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.location.PlaceNow
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class MapRulesTest {
    private val now = Instant.parse("2026-03-10T04:00:00Z")

    private fun fix(lat: Double, speed: Float? = null, age: Long = 0, place: PlaceNow? = null, near: String? = null) =
        MemberLocation(0, lat, 101.6, 8f, recordedAt = now.minusSeconds(age).toString(), sharing = true,
            speed = speed, near = near, place = place)

    private fun row(id: Long, location: MemberLocation) =
        MemberMapRow(Member(id, MemberKind.Account, "M$id", colour = "#000000"), location, MemberStatus.Sharing)

    /** The first matching state wins: fresh motion, then a place, then a nearby street, then nothing. */
    @Test
    fun whereTakesTheFirstStateThatHolds() {
        val home = PlaceNow(9, "Home", "2026-03-10T01:00:00Z")
        assertEquals(Where.Driving(25), Where.of(fix(3.0, speed = 7f, place = home), now))
        // The same speed three minutes old no longer claims motion.
        assertEquals(Where.At("Home", Instant.parse(home.since)), Where.of(fix(3.0, speed = 7f, age = 180, place = home), now))
        // Past twenty minutes a street reads as last seen, at the fix's time.
        assertEquals(Where.Near("Jalan 1", null, now.minusSeconds(1500)), Where.of(fix(3.0, age = 1500, near = "Jalan 1"), now))
        assertEquals(Where.Unknown, Where.of(null, now))
    }

    /**
     * Movers close together at a similar pace form one group, stopped members at the same place
     * another, and a stale or much faster mover joins neither.
     */
    @Test
    fun groupsMoversTogetherAndStoppedMembersByPlace() {
        val school = PlaceNow(4, "School", "2026-03-10T01:00:00Z")
        val rows = listOf(
            row(1, fix(3.0, speed = 2.0f)),
            row(2, fix(3.0009, speed = 3.0f)),
            row(3, fix(3.0005, speed = 6.0f)),
            row(4, fix(3.2, place = school)),
            row(5, fix(3.3, place = school.copy(since = "2026-03-10T02:00:00Z"))),
            row(6, fix(3.0, speed = 2.5f, age = 300)),
        )
        val groups = MovingTogether.all(rows, now)
        assertEquals(listOf("1-2", "4-5"), groups.map { it.key })
        assertEquals(listOf(9, 0), groups.map { it.kmh })
        assertEquals(Where.At("School", Instant.parse("2026-03-10T02:00:00Z")), groups[1].where)
    }
}
