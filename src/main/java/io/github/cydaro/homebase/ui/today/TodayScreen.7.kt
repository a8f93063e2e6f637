package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.getPicture
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

// Strip that summarises how many family members share their location and how far
// the farthest one is, and that opens the map when tapped.
@Composable
private fun SharingStrip(
    family: Family,
    summary: TodaySummary,
    onOpenMap: () -> Unit,
) {
    // Branch order matters: zero sharers wins over everything, then everyone-home, and the null
    // check on farthest lets later branches use it directly. "%.1f" rounds to one decimal in the
    // device locale, so 3.46 becomes "3.5" (or "3,5").
    val summaryText = when {
        summary.sharing == 0 -> stringResource(R.string.today_nobody_sharing)
        summary.everyoneHome -> stringResource(R.string.today_everyone_home)
        summary.farthest == null -> stringResource(R.string.today_sharing_no_distance)
        summary.farthest.isMe ->
            stringResource(R.string.today_strip_you_away, "%.1f".format(summary.farthest.km))
        else -> stringResource(
            R.string.today_strip_away,
            summary.farthest.name.substringBefore(' '),
            "%.1f".format(summary.farthest.km),
        )
    }
    // Clipping comes before background and clickable so the fill and ripple follow the card shape;
    // padding comes after clickable, so the padded area is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(CardDark)
            .clickable(onClick = onOpenMap)
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .testTag("today_sharing_strip"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Negative spacing overlaps the avatars by 10dp; each avatar's CardDark backing and 2dp
        // padding draws a ring that separates them.
        Row(
            horizontalArrangement = Arrangement.spacedBy((-10).dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only Account members appear, at most four; with none, the avatar row is empty.
            family.members
                .filter { it.kind == MemberKind.Account }
                .take(4)
                .forEach { member ->
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(CardDark)
                            .padding(2.dp),
                    ) {
                        MemberAvatar(
                            name = member.displayName,
                            accentColour = member.colour,
                            size = 30.dp,
                            ringColour = CardDark,
                            photo = member.getPicture(),
                        )
                    }
                }
        }
        // Weight takes the leftover width, keeping the map link pinned at the end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            Text(
                stringResource(R.string.today_strip_sharing, summary.sharing, summary.withPhones),
                style = HbType.rowTitle,
                color = TextPrimary,
            )
            // A single line with ellipsis keeps the strip's height fixed for long names.
            Text(summaryText, style = HbType.meta, color = TextSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text(
            stringResource(R.string.today_strip_map_link),
            style = HbType.rowTitle,
            color = LimeInk,
        )
    }
}
