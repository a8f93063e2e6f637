package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.MemberAvatar

/**
 * The orbit: three rings drawn on a canvas, the centre mark and the members
 * placed around it, one avatar each or a grouped capsule.
 */
@Composable
private fun BoxWithConstraintsScope.OrbitContent(
    summary: TodaySummary,
    halo: State<Float>, orbitDraw: State<Float>, arriveBloom: State<Float>,
    you: Member?, family: Family,
) {
    // Ring sizes scale with the available width, e.g. at 400dp they are 84, 124 and 160dp. Their
    // raw values also feed the grouping, so groups follow the same scale.
    val ringsDp = listOf(maxWidth * 0.21f, maxWidth * 0.31f, maxWidth * 0.40f)
    // Members that would overlap are grouped near their quadrant, never hidden.
    val groups = CompassGroups.of(summary.orbit, ringsDp.map { it.value }, arriveBloom.value)
    Canvas(Modifier.fillMaxSize()) {
        // The State holders are passed whole, not their values, so drawOrbit reads them itself
        // while drawing.
        drawOrbit(ringsDp, groups, halo, orbitDraw, arriveBloom, this)
    }
    // The centre: the household mark at home, the member who moved when
    // away.
    if (summary.fromHome) {
        Box(
            Modifier
                .size(maxWidth * 0.36f)
                .testTag("compass_centre"),
            contentAlignment = Alignment.Center,
        ) { Hb3D(R.drawable.hb3d_house, maxWidth * 0.36f) }
    } else {
        // Both centre branches carry the same test tag, so tests find the centre at home or away.
        // The 2dp padding leaves 36 − 2×2 = 32dp for the avatar.
        Box(
            Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White)
                .padding(2.dp)
                .testTag("compass_centre"),
            contentAlignment = Alignment.Center,
        ) { you?.let { MemberAvatar(it.displayName, it.colour, 32.dp, picture = it.picture) } }
    }
    // The members — each a place: one avatar for a lone member, a grouped
    // capsule when several share a spot.
    groups.forEach { g ->
        val members = g.memberIds.mapNotNull { id -> family.members.find { it.id == id } }
        // Ids not found in the family are dropped, and a group left empty draws nothing.
        if (members.isNotEmpty()) {
            val orbitModifier = Modifier
                .offset(g.xDp.dp, g.yDp.dp)
            if (members.size == 1) {
                val m = members.single()
                Box(
                    orbitModifier.testTag("compass_orbit"),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The 30dp white ring with 2.5dp padding leaves 30 − 2×2.5 = 25dp for the
                    // avatar.
                    Box(
                        Modifier
                            .size(30.dp)
                            .shadow(3.dp, CircleShape)
                            .clip(CircleShape)
                            .background(Color.White)
                            .padding(2.5.dp),
                        contentAlignment = Alignment.Center,
                    ) { MemberAvatar(m.displayName, m.colour, 25.dp, picture = m.picture) }
                }
            } else {
                CompassGroupCapsule(members, orbitModifier)
            }
        }
    }
}
