package io.github.cydaro.homebase.ui.today

import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Places the radar's [OrbitSpot]s on their rings as seen with the phone turned to a heading, and
 * gathers the members whose avatars would overlap into one [CompassGroup], so nobody is hidden.
 */
object CompassGroups {
    /** Avatars whose centres are closer than this, in dp, share one group. */
    const val OVERLAP_DP = 30f

    /**
     * [radii] holds the ring radius in dp for each bucket. Positions are offsets from the centre,
     * with y growing downward. A group stays where its first member is; a later member joins the
     * first group within [OVERLAP_DP] of its own position.
     */
    fun of(spots: List<OrbitSpot>, radii: List<Float>, heading: Float): List<CompassGroup> {
        val groups = mutableListOf<CompassGroup>()
        for (spot in spots) {
            val r = radii[spot.bucket]
            // Clockwise from the top of the screen, so north points up when the heading is 0.
            val a = Math.toRadians(Compass.onScreen(spot.bearing, heading).toDouble())
            val x = (r * sin(a)).toFloat()
            val y = (-r * cos(a)).toFloat()
            val i = groups.indexOfFirst { hypot(it.xDp - x, it.yDp - y) < OVERLAP_DP }
            if (i < 0) {
                groups += CompassGroup(listOf(spot.memberId), x, y)
            } else {
                groups[i] = groups[i].copy(memberIds = groups[i].memberIds + spot.memberId)
            }
        }
        return groups
    }
}
