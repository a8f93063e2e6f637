package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.Elapsed
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.LimeHeroCard
import io.github.cydaro.homebase.ui.common.LimeTag
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.theme.ink

@Composable
private fun nextTag(next: TodayNext.Next): String {
    val use24 = is24Hour()
    val time = next.start?.let { Clock.format(it, use24) }
    // Soon with a start time shows an elapsed label plus the clock time. Without a start, it falls
    // back to a minutes-only string.
    return when (val w = next.whenIs) {
        is TodayNext.When.Soon -> if (time != null) stringResource(
            R.string.today_next_in_time, Elapsed.label(LocalContext.current.resources, w.minutes), time
        ) else stringResource(R.string.today_next_soon, w.minutes)
        TodayNext.When.Now -> withTime(stringResource(R.string.today_next_now), time)
        TodayNext.When.Later -> withTime(stringResource(R.string.today_next_all_day), time)
        // AllDay never appends a time, even when start is set.
        TodayNext.When.AllDay -> stringResource(R.string.today_next_all_day)
        TodayNext.When.Tomorrow -> withTime(stringResource(R.string.today_next_tomorrow), time)
    }
}

/**
 * A null time (no start) yields the bare label.
 */
@Composable private fun withTime(label: String, time: String?): String =
    if (time == null) label else stringResource(R.string.today_tag_time, label, time)

@Composable
private fun NextCard(
    next: TodayNext.Next,
    onOpen: () -> Unit,
    onPack: (PackChip, Boolean) -> Unit = { _, _ -> },
) {
    // The lime hero card (accent · time-tag · mega-title) via the shared
    // LimeHeroCard anatomy.
    LimeHeroCard(Modifier.testTag("today_next"), onOpen, {}) {
        LimeTag(nextTag(next), Modifier.padding(end = 92.dp))
        Text(
            next.title, modifier = Modifier.padding(top = 10.dp, end = 92.dp), style = HbType.hero, color = ink,
        )
        // An empty who list becomes null, so listOfNotNull drops it. Otherwise an empty name would
        // leave a stray ", " before the place.
        val who = next.who.takeIf { it.isNotEmpty() }?.joinToString(", ")
        val sub = listOfNotNull(who, next.place).joinToString(", ")
        // With no names and no place, sub is empty and the subtitle line is skipped entirely.
        if (sub.isNotEmpty()) {
            Text(sub, modifier = Modifier.padding(top = 4.dp, end = 40.dp), style = HbType.meta, color = ink)
        }
        if (next.pack.isNotEmpty()) {
            // Formats the pack string with an empty argument to get its intro wording alone.
            // trimEnd drops the space left where the list would go.
            val intro = stringResource(R.string.today_next_pack, "").trimEnd()
            Text(intro, modifier = Modifier.padding(top = 12.dp), style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = ink)
            FlowRow(
                modifier = Modifier.padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rich chips when the engine resolved them; a bare-label
                // fallback keeps an older engine (no `chips`) showing a pack.
                val chips = next.chips.ifEmpty { next.pack.map { PackChip(it, it, null) } }
                chips.forEach { chip -> PackChipView(chip, onPack) }
            }
        }
    }
}
