package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.Visit
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Instant
import java.time.ZoneId

/** One visit card: the place, the time the visit ended and an add-total pill. */
@Composable
private fun VisitCard(
    visit: Visit,
    onVisit: (Visit) -> Unit,
) {
    // A null endedAt yields an empty time string. Instant.parse throws on text that is not an
    // ISO-8601 instant. The fixed zone shows Kuala Lumpur wall-clock time whatever the device zone
    // is.
    val at = visit.endedAt?.let {
        Clock.format(Instant.parse(it).atZone(ZoneId.of("Asia/Kuala_Lumpur")).toLocalTime(), false)
    } ?: ""
    val place = visitPlace(visit.placeName)
    // The artwork is picked from the resolved place, so it matches the title text.
    val art = MoneyArtwork.shop(place)
    Row(
        Modifier.fillMaxWidth().clip(HbShape.card).background(cardDark)
            .clickable { onVisit(visit) }.padding(12.dp)
            .testTag("money_visit_${visit.id}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TintIcon(art.res, art.tint)
        Spacer(Modifier.width(12.dp))
        // The weight gives this column whatever width is left, keeping the pill at the right edge.
        // A long place name is cut to one line with an ellipsis instead.
        Column(Modifier.weight(1f)) {
            Text(place, color = textPrimary, style = HbType.rowTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // When endedAt was null, this still renders, with an empty time.
            Text(stringResource(R.string.money_visit_waiting, at), color = textSecondary, style = HbType.meta)
        }
        Text(
            stringResource(R.string.money_visit_add_total),
            Modifier.padding(start = 8.dp).clip(HbShape.pill)
                .background(lime).padding(horizontal = 10.dp, vertical = 6.dp),
            color = ink, style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
        )
    }
}
