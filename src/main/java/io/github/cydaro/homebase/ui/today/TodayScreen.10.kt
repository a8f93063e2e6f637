package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.map.LastSeen
import io.github.cydaro.homebase.ui.map.Where
import io.github.cydaro.homebase.ui.map.label
import io.github.cydaro.homebase.ui.theme.ink
import java.time.Instant
import java.util.Locale

// Lists the sharing family accounts that have a location, with each one's place and distance.
@Composable
private fun WhereList(
    family: Family,
    locations: Map<Long, MemberLocation>,
    now: Instant,
    summary: TodaySummary,
) {
    // A member is kept only if both the account's own sharingPaused flag and the location's
    // sharing/paused flags allow it. Members with no entry in locations are dropped. Family order
    // is preserved.
    val sharing = family.members
        .filter { it.kind == MemberKind.Account && !it.sharingPaused }
        .mapNotNull { member -> locations[member.id]?.takeIf { it.sharing && !it.paused }?.let { member to it } }
    // With nobody sharing, nothing is drawn, not even the tinted card.
    if (sharing.isEmpty()) return

    Column(
        modifier = Modifier
            .padding(top = 14.dp)
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(Color.White.copy(alpha = 0.6f))
            .padding(horizontal = 12.dp, vertical = 2.dp),
    ) {
        sharing.forEachIndexed { index, (member, location) ->
            if (index > 0) Box(
                modifier = Modifier.fillMaxWidth().height(1.dp).background(ink.copy(alpha = 0.1f)),
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MemberAvatar(member.displayName, member.colour, size = 30.dp, picture = member.picture)
                // Shows the first word of the name; a name without a space is shown whole.
                Text(
                    text = member.displayName.substringBefore(' '),
                    color = ink,
                    maxLines = 1,
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                )
                // The place label wins; when it is null, the row falls back to the time since
                // recordedAt. Instant.parse throws on a string that is not ISO-8601, which would
                // fail the whole composition.
                val where = Where.of(location, now).label(now) ?: LastSeen.of(Instant.parse(location.recordedAt), now).label()
                // weight(1f) gives the place label only the leftover width, so a long label is
                // ellipsized rather than pushing the distance off the row.
                Text(
                    text = where,
                    modifier = Modifier.weight(1f),
                    color = ink.copy(alpha = 0.8f),
                    style = HbType.meta,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    textAlign = TextAlign.End,
                )
                // Distance is shown only above 200 m.
                summary.kmFor(member.id)?.takeIf { it * 1000 > 200 }?.let { km ->
                    Text(
                        text = String.format(Locale.ENGLISH, "%.1f km", km),
                        color = ink,
                        maxLines = 1,
                        style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
                    )
                }
            }
        }
    }
}
