package io.github.cydaro.homebase.ui.plan.calendar

import android.content.ContentUris
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.ZoneId

/**
 * Fixed width shared by every row's time column, so icons and titles line up down the list.
 */
val TIME_COLUMN = 84.dp

/** A phone-calendar entry: time, grey icon, semibold title and its calendar; tapping opens it. */
@Composable
fun PhoneRow(event: PhoneEvent) {
    val context = LocalContext.current
    val is24 = is24Hour()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(cardDark)
            .clickable {
                // Opening can throw, for example when no app handles the event URI; runCatching
                // makes the tap do nothing instead of crashing.
                runCatching {
                    val uri = ContentUris
                        .withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId)
                    // NEW_TASK lets startActivity work even when the composition's context is not
                    // an Activity.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .testTag("phone_row"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // All-day events show a label instead of a clock time.
        val time = if (event.allDay) {
            stringResource(R.string.cal_all_day)
        } else {
            // The start is shown in the device's current time zone, using the 12- or 24-hour
            // setting read above.
            Clock.format(event.start.atZone(ZoneId.systemDefault()).toLocalTime(), is24)
        }
        TimeColumn(time, muted = true)
        GreyIcon()
        Spacer(Modifier.width(12.dp))
        // Weight gives the titles whatever width is left, so a long title ellipsizes instead of
        // overflowing the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = event.title,
                style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                color = textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = stringResource(R.string.phone_event_line, event.calendarName),
                style = HbType.meta,
                color = textMuted,
            )
        }
    }
}

@Composable
fun TimeColumn(text: String, muted: Boolean = false) {
    // Two lines let a label wider than the fixed column wrap instead of pushing the rest of the
    // row.
    Text(
        text = text,
        modifier = Modifier
            .width(TIME_COLUMN)
            .padding(end = 8.dp),
        style = HbType.meta.copy(fontWeight = FontWeight.Bold),
        color = if (muted) textMuted else textPrimary,
        maxLines = 2,
    )
}

@Composable
private fun GreyIcon() {
    Box(
        modifier = Modifier
            .size(46.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(cardRaised),
        contentAlignment = Alignment.Center,
    ) {
        // Dimmed to sit with the muted time and text of phone entries.
        Hb3D(id = R.drawable.hb3d_phone, size = 30.dp, modifier = Modifier.alpha(0.75f))
    }
}
