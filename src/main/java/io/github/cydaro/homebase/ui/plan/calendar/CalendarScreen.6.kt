package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.ZoneId

@Composable
fun BusyRow(b: Busy, members: List<Member>) {
    val is24Hour = is24Hour()
    // Both the start and end times use this one zone, read from the device, so they cannot
    // disagree.
    val zone = ZoneId.systemDefault()
    // Only the text before the first space is shown, so "Ana Lee" becomes "Ana". A name with no
    // space is used whole.
    val member = members.firstOrNull { it.id == b.memberId }
    // Nothing is drawn when the busy slot belongs to no known member.
    val firstName = member?.displayName?.substringBefore(' ') ?: return
    Row(
        modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardDark)
            .padding(horizontal = 12.dp, vertical = 10.dp).testTag("busy_row"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TimeColumn(Clock.format(b.start.atZone(zone).toLocalTime(), is24Hour), highlight = true)
        // This repeats the lookup from above with the same list and predicate, so after the early
        // return it always finds that member and the null check never leaves the box empty.
        val avatarMember = members.firstOrNull { it.id == b.memberId }
        // The box is a fixed 46dp tile, so the text column lines up the same way in every row.
        Box(
            modifier = Modifier.size(46.dp).clip(RoundedCornerShape(15.dp)).background(cardRaised),
            contentAlignment = Alignment.Center,
        ) {
            if (avatarMember != null) {
                MemberAvatar(
                    name = avatarMember.displayName, colorHex = avatarMember.colour,
                    size = 30.dp, background = cardRaised,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // The weight gives the text whatever width is left after the time column and the tile.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.busy_title, firstName),
                style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                color = textSecondary,
            )
            Text(
                stringResource(
                    R.string.busy_until,
                    Clock.format(b.end.atZone(zone).toLocalTime(), is24Hour),
                ),
                style = HbType.meta,
                color = textMuted,
            )
        }
    }
}
