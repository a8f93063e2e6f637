package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.ui.common.Elapsed
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.map.LastSeen
import io.github.cydaro.homebase.ui.map.label
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Duration
import java.time.Instant

// One family member's row on the Today screen: avatar, name, status text,
// and battery level when the location is live.
@Composable
private fun PersonRow(member: Member, location: MemberLocation?, now: Instant) {
    // Either the member's own flag or the location's flag counts as paused. With no location, only
    // the member's flag applies.
    val paused = member.sharingPaused || (location?.paused == true)
    // Live needs a location that is sharing and not paused. It controls the avatar's live state
    // and whether battery is shown.
    val live = location != null && location.sharing && !paused
    // Stale is false when there is no location. recordedAt must be an ISO-8601 instant, or
    // Instant.parse throws.
    val stale = location != null &&
        Staleness.isStale(
            Instant.parse(location.recordedAt), now,
            location.sharing, member.sharingPaused || location.paused,
        )

    // Branch order matters. A pause wins over not-sharing, and not-sharing wins over stale, so
    // only a sharing, unpaused location reaches the stale or last-seen text.
    val statusText = when {
        paused -> stringResource(R.string.map_paused)
        location == null || !location.sharing -> stringResource(R.string.map_not_sharing)
        stale -> {
            // toMinutes truncates, so 90 seconds gives 1.
            val minutes = Duration.between(Instant.parse(location.recordedAt), now).toMinutes()
            stringResource(R.string.today_stale, Elapsed.label(LocalContext.current.resources, minutes))
        }
        // Live location: relative last-seen phrasing.
        else -> label(LastSeen.of(Instant.parse(location.recordedAt), now))
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MemberAvatar(
            member.displayName, member.colour, 42.dp,
            live = live, glyph = member.picture,
        )
        // Weight 1 lets the name column take the spare width, pushing the battery column to the
        // end.
        Column(Modifier.weight(1f)) {
            Text(
                text = if (member.isMe) {
                    stringResource(R.string.today_member_you, member.displayName)
                } else {
                    member.displayName
                },
                style = HbType.rowTitle, color = textPrimary,
            )
            // A warning icon precedes the status text when the location is stale.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                if (stale) {
                    // The icon has no content description because the status text beside it
                    // carries the meaning.
                    Icon(
                        painter = painterResource(R.drawable.ic_warn),
                        contentDescription = null,
                        tint = hb.warn,
                        modifier = Modifier.size(14.dp),
                    )
                }
                Text(
                    text = statusText, style = HbType.meta,
                    color = if (stale) hb.warn else textSecondary,
                )
            }
        }
        // Battery is shown only for a live location, as for example "82%".
        if (live && location?.battery != null) {
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = "${location.battery}%", style = HbType.rowTitle,
                    color = textPrimary,
                )
                Text(
                    text = stringResource(R.string.today_battery),
                    style = HbType.small.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold),
                    color = textSecondary,
                )
            }
        }
    }
}
