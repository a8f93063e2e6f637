/*
 * Renders an activity feed as one card of rows, each showing a tinted icon, a sentence naming the
 * member and event, and a relative time. For each item, the member's first name is looked up by
 * id, the sentence and icon are chosen by activity type, and the time is bucketed by ActivityTime
 * against the single `now` passed in. The 24-hour setting is read once and used only when a row
 * shows a clock time.
 */
package io.github.cydaro.homebase.ui.today

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.places.ActivityItem
import io.github.cydaro.homebase.data.places.ActivityType
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.LocalHbColors
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Instant

/** Warning tone taken from the current theme colors. */
val warn: Color @Composable get() = LocalHbColors.current.warn

/** Activity feed rows: arrive (mint pin), leave (yellow footprints), check-in (sky wave),
 *  low-battery (peach battery), sos (pink siren), sos ended (mint shield). */
@Composable
fun ActivityList(items: List<ActivityItem>, members: List<Member>, now: Instant) {
    // Read once per composition rather than per row, since every row uses the same device setting.
    val is24h = DateFormat.is24HourFormat(LocalContext.current)
    RowsCard {
        items.forEachIndexed { i, item ->
            if (i > 0) RowLine()
            // Takes the first member whose id matches and keeps the text before the first space,
            // so "Ana Silva" gives "Ana" and a single-word name stays whole; no match or a null
            // display name shows "?".
            val name = members.firstOrNull { it.id == item.memberId }?.displayName
                ?.substringBefore(' ') ?: "?"
            // Missing place names and labels become empty strings and a missing battery level
            // shows as 0, so every format argument is non-null.
            val text = when (item.type) {
                ActivityType.Arrive ->
                    stringResource(R.string.activity_arrived, name, item.placeName.orEmpty())
                ActivityType.Leave ->
                    stringResource(R.string.activity_left, name, item.placeName.orEmpty())
                ActivityType.CheckIn ->
                    stringResource(R.string.activity_checked_in, name, item.label.orEmpty())
                ActivityType.LowBattery ->
                    stringResource(R.string.activity_low_battery, name, item.level ?: 0)
                ActivityType.Sos ->
                    stringResource(R.string.activity_sos, name)
                // The label selects the ending message: "mistake" and "resolved" have their own
                // strings, and any other value, including null, falls back to the safe message.
                ActivityType.SosEnded ->
                    stringResource(
                        when (item.label) {
                            "mistake" -> R.string.activity_sos_mistake
                            "resolved" -> R.string.activity_sos_resolved
                            else -> R.string.activity_sos_safe
                        }, name,
                    )
            }
            // Both `when` expressions cover every ActivityType with no else branch, so adding a
            // type fails to compile until it gets a sentence and an icon here.
            val (iconRes, tint) = when (item.type) {
                ActivityType.Arrive -> R.drawable.hb3d_round_pushpin to HbTint.Mint
                ActivityType.Leave -> R.drawable.hb3d_footprints to HbTint.Yellow
                ActivityType.CheckIn -> R.drawable.hb3d_wave to HbTint.Sky
                ActivityType.LowBattery -> R.drawable.hb3d_battery to HbTint.Peach
                ActivityType.Sos -> R.drawable.hb3d_siren to HbTint.Pink
                ActivityType.SosEnded -> R.drawable.hb3d_shield to HbTint.Mint
            }
            // The 64dp minimum keeps every row the same height even though the icon and text may
            // be shorter.
            Row(
                Modifier.fillMaxWidth().heightIn(min = 64.dp).padding(horizontal = 14.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TintIcon(iconRes, tint)
                // Weight 1 gives the text all the width left after the icon and spacing.
                Column(Modifier.weight(1f)) {
                    Text(text, style = HbType.rowTitle, color = textPrimary)
                    // Every row is measured against the same `now`, so rows rendered together stay
                    // consistent with each other.
                    val time = ActivityTime.of(item.occurredAt, now)
                    val timeText = when (time) {
                        ActivityTime.Now -> stringResource(R.string.activity_now)
                        is ActivityTime.Minutes ->
                            stringResource(R.string.activity_minutes, time.minutes.toInt())
                        is ActivityTime.Clock -> ActivityTime.clock(time.time, is24h)
                        ActivityTime.Yesterday -> stringResource(R.string.activity_yesterday)
                        is ActivityTime.Date -> time.date
                    }
                    Text(timeText, style = HbType.meta, color = textSecondary)
                }
            }
        }
    }
}
