package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.common.parseColour
import io.github.cydaro.homebase.ui.plan.PlanObjects
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

// Draws one event row: its time, icon, title, and the who, place and
// repeat details, in a card that opens the event when tapped.
@Composable
fun EventRow(
    o: Occurrence,
    members: List<Member>,
    onOpen: (Occurrence) -> Unit,
) {
    val resources = LocalContext.current.resources
    val is24h = is24Hour()
    // Only the first listed member sets the dot colour. No ids, or an id with no matching member,
    // gives null.
    val member = o.forMemberIds.firstOrNull()?.let { id -> members.firstOrNull { it.id == id } }
    // With no matching member or no member colour, the dot falls back to limeDeep.
    val dot = member?.colour?.let { parseColour(it) } ?: limeDeep
    val pObj = PlanObjects.forEvent(o.title)
    // Clip comes before background and clickable so the fill and touch ripple follow the row
    // shape. Padding comes after clickable, so the padded edge is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(cardDark)
            .clickable { onOpen(o) }
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .testTag("event_row"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // All-day events show a label in place of a start time.
        TimeColumn(if (o.allDay) stringResource(R.string.cal_all_day) else Clock.format(o.start.toLocalTime(), is24h))
        TintIcon(res = pObj.res, tint = pObj.tint)
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the text the width left after the time and icon, so long text wraps and
        // ellipsizes.
        Column(Modifier.weight(1f)) {
            Text(
                o.title,
                color = textPrimary,
                style = HbType.rowTitle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // listOfNotNull drops absent parts, so no stray separators appear. For example, who
            // "Mum", no place and repeat "Weekly" gives "Mum · Weekly".
            val meta = listOfNotNull(
                Calendar.who(resources, o, members),
                Calendar.addedByChild(resources, o, members),
                o.placeText,
                RepeatText.describe(resources, o.repeat, o.start.toLocalDate()),
            ).joinToString(" · ")
            Row(verticalAlignment = Alignment.Top) {
                // Top alignment plus the 6dp top offset keeps the dot beside the first meta line
                // when the text wraps to two lines.
                Box(Modifier.padding(top = 6.dp, end = 6.dp).size(8.dp).clip(CircleShape).background(dot))
                Text(
                    meta,
                    color = textSecondary,
                    style = HbType.meta,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
