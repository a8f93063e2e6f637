package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeLight

// Stacks up to four member avatars in a capsule, with a "+N" badge for the rest.
@Composable
private fun CompassGroupCapsule(
    members: List<Member>,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.testTag("compass_group")) {
        // Overlapping avatar row.
        Row(
            horizontalArrangement = Arrangement.spacedBy((-9).dp), // ~-0.3 overlap on 30dp avatars
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .shadow(elevation = 6.dp, shape = RoundedCornerShape(24.dp))
                .clip(RoundedCornerShape(24.dp))
                .background(Color.White)
                .padding(3.dp),
        ) {
            // An empty list leaves only the padded white capsule, with no badge.
            members.take(4).forEach { m ->
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(2.dp),
                ) {
                    // The 26dp size fits the 30dp circle exactly: 30 minus 2dp padding on each
                    // side. The white border left around it separates the overlapping avatars.
                    MemberAvatar(
                        name = m.displayName,
                        colorHex = m.colour,
                        size = 26.dp,
                        ring = Color.White,
                        picture = m.picture,
                    )
                }
            }
        }
        // The badge count must use the same cap as take(4), so hidden members equal size minus 4.
        // Seven members show four avatars and "+3".
        if (members.size > 4) {
            // The 14dp offset hangs the badge below the capsule's bottom edge. Offset does not
            // change the Box's measured size, so the badge can overlap content beneath it.
            Text(
                text = "+${members.size - 4}",
                style = HbType.small,
                color = LimeLight,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 14.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Ink)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
            )
        }
    }
}
