package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.common.TintCard

@Composable
private fun ComingUpCards(rows: List<ComingRow>, onOpen: (ComingRow) -> Unit, onSeeAll: () -> Unit = {}) {
    // The day name follows the primary configured locale.
    val locale = LocalConfiguration.current.locales[0]
    Column(Modifier.fillMaxWidth().testTag("today_coming_up"), verticalArrangement = Arrangement.Top) {
        SectionHeader(stringResource(R.string.today_coming_up), action = stringResource(R.string.today_see_all), onAction = onSeeAll)
        // Two-up card grid: chunk into rows of 2; equal-height cells via IntrinsicSize.Max + fillMaxHeight.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // At most four cards are shown, in up to two rows of two. An empty list draws only the
            // header.
            rows.take(4).chunked(2).forEachIndexed { ri, cells ->
                Row(Modifier.fillMaxWidth().height(IntrinsicSize.Max), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    cells.forEachIndexed { ci, r ->
                        val idx = ri * 2 + ci
                        val buy = r.buy.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_buy, it.joinToString(", ")) }
                        val bring = r.bring.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_bring, it.joinToString(", ")) }
                        val jobs = r.jobs.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_do, it.joinToString(", ")) }
                        val pay = r.pay.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_pay, it.joinToString(", ")) }
                        // Only the first two non-empty action lines are kept, in the order buy,
                        // bring, do, pay. For example, with only bring and pay present, both are
                        // shown.
                        val lines = listOfNotNull(buy, bring, jobs, pay).take(2)
                        val day = r.day.dayOfWeek.getDisplayName(AppLanguage.dayStyle, locale)
                        // Own the clip so the bottom-right 3D sits flush in the corner and is
                        // cropped at the rounded edge.
                        Box(Modifier.weight(1f).fillMaxHeight().clip(HbShape.card).testTag("coming_card_$idx"), contentAlignment = Alignment.TopStart) {
                            TintCard(comingTints[idx % comingTints.size], Modifier.fillMaxSize(), onClick = { onOpen(r) }) { fg ->
                                Text(r.title, style = HbType.rowTitle, color = fg, maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis)
                                // Empty parts are dropped so no stray comma appears. With no one
                                // listed, only the day shows.
                                val meta = listOf(day, r.who.joinToString(", ")).filter { it.isNotEmpty() }.joinToString(", ")
                                Text(meta, style = HbType.meta, color = fg, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.padding(top = 2.dp))
                                Text(lines.joinToString("\n"), style = HbType.meta.copy(fontWeight = FontWeight.SemiBold), color = fg.copy(alpha = 0.85f),
                                    maxLines = 4, minLines = 4, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp, end = 30.dp))
                                // Reserves bottom space so the last text line does not run under
                                // the 3D object.
                                Spacer(Modifier.height(30.dp))
                            }
                            // This is drawn after the card so it sits on top. The offset pushes it
                            // past the bottom-right edge, where the Box clip crops it.
                            Hb3D(comingObject(r), 56.dp, Modifier.align(Alignment.BottomEnd).offset(x = 6.dp, y = 8.dp))
                        }
                    }
                    if (cells.size == 1) Spacer(Modifier.weight(1f)) // keep a lone last cell half-width
                }
            }
        }
    }
}
