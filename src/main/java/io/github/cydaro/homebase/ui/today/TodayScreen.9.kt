package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.LimeTag
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeLight
import java.time.Instant

// Content of the hero card: the dial on the right; on the left the sharing
// count with its caption and the map link. The where-list follows unless
// everyone is home.
@Composable private fun ColumnScope.HeroCardContent(summary: TodaySummary, family: Family, map: Map<String, String?>, nowEpochMillis: Instant, sharingCaption: String) {
    // The dial takes 44% of the width, clamped to 100–140dp; the text
    // column takes what's left.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().heightIn(min = 150.dp)) {
        val dial = (maxWidth * 0.44f).coerceIn(100.dp, 140.dp)
        // The 8dp gap keeps the text clear of the dial. At 300dp wide the dial is 132dp and the
        // text 160dp. At 200dp the dial is held at 100dp, leaving 92dp. At 400dp it stops at
        // 140dp, leaving 252dp.
        val textWidth = maxWidth - dial - 8.dp
        Orbit(
            family = family,
            summary = summary,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(dial)
                .testTag("hero-dial"),
        )
        // With no alignment this column sits at the top start of the box. Its fixed width is what
        // keeps it from running under the dial at the end.
        Column(modifier = Modifier.width(textWidth).testTag("hero-text")) {
            LimeTag(stringResource(R.string.today_sharing_now))
            Row(
                modifier = Modifier.padding(top = 10.dp, bottom = 4.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    text = summary.sharing.toString(),
                    color = Ink,
                    fontSize = 46.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 48.sp,
                    style = HbType.figure,
                )
                // The row aligns to the bottom, and this 6dp bottom padding lifts the smaller
                // label toward the foot of the large count beside it.
                Text(
                    text = stringResource(R.string.today_of, summary.withPhones),
                    color = Ink,
                    style = HbType.rowTitle,
                    modifier = Modifier.padding(start = 6.dp, bottom = 6.dp),
                )
            }
            Text(
                text = sharingCaption,
                style = HbType.meta.copy(
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
                color = Ink,
            )
            Spacer(Modifier.height(14.dp))
            // Family-wide map link: ink pill, limeLight label,
            // limeLight dot with an ink arrow-right.
            Row(
                modifier = Modifier
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Ink)
                    .padding(start = 16.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The pill has a fixed 44dp height, so the label is held to one line instead of
                // wrapping past it.
                Text(
                    text = stringResource(R.string.today_open_map),
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    color = LimeLight,
                    maxLines = 1,
                )
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(LimeLight),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label beside the icon already names the action, so the arrow carries no
                    // description of its own.
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = null,
                        tint = Ink,
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
        }
    }
    // This sits outside the constrained box, so the list spans the card's full width rather than
    // the text column's.
    if (!summary.everyoneHome) {
        WhereList(family, map, nowEpochMillis, summary)
    }
}
