package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.LimeHeroCard
import io.github.cydaro.homebase.ui.common.LimeTag
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.plan.PlanObjects
import io.github.cydaro.homebase.ui.theme.ink
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/** The events of a single day, all-day first, then by start time. */
@Composable
private fun DayRows(
    date: LocalDate,
    items: List<Occurrence>,
    phone: List<PhoneEvent>,
    busy: List<Busy>,
    members: List<Member>,
    onOpen: (Occurrence) -> Unit,
) {
    // Events (local + phone) are mixed into one time-ordered list; all-day first (Instant.MIN).
    val zone = ZoneId.systemDefault()
    // The sort is stable, so rows with equal keys keep their insertion order: local events, then
    // phone events, then busy blocks. All all-day rows share Instant.MIN and keep that order among
    // themselves.
    val rows = buildList {
        // Local occurrences are not filtered by date here, unlike phone and busy entries, so the
        // caller's list is drawn as given.
        items.forEach { occ ->
            add((if (occ.allDay) Instant.MIN else occ.start.toInstant()) to
                @Composable { EventRow(occ, members, onOpen) })
        }
        // The day is worked out in the system default zone, so an event near midnight can fall on
        // another date if the zone changes.
        phone.filter { Calendar.dayOf(it.start, zone) == date }.forEach { ev ->
            add((if (ev.allDay) Instant.MIN else ev.start) to
                @Composable { PhoneRow(ev) })
        }
        // Busy blocks have no all-day case and always sort by their start instant.
        busy.filter { Calendar.dayOf(it.start, zone) == date }.forEach { b ->
            add(b.start to @Composable { BusyRow(b, members) })
        }
    }.sortedBy { it.first }
    rows.forEach { (_, draw) -> draw() }
}

/**
 * Hero card for one upcoming occurrence: a countdown tag, the start time or all-day label, who and
 * title, then a place and repeat line.
 */
@Composable
private fun NextCard(
    occurrence: Occurrence,
    members: List<Member>,
    now: ZonedDateTime,
    onOpen: (Occurrence) -> Unit,
) {
    val context = LocalContext.current
    val resources = context.resources
    val is24 = is24Hour()
    val obj = PlanObjects.forEvent(occurrence.title)
    // The click lambda is remembered per onOpen and occurrence, so it is rebuilt only when either
    // changes.
    LimeHeroCard(
        modifier = Modifier
            .padding(top = 6.dp)
            .testTag("next_card"),
        onClick = remember(onOpen, occurrence) { { onOpen(occurrence) } },
        decoration = {
            Hb3D(obj.res, 76.dp, Modifier.align(Alignment.TopEnd).offset(x = (-8).dp, y = (-10).dp))
        },
    ) {
        LimeTag(stringResource(R.string.plan_cal_next, Calendar.countdown(resources, occurrence.start, occurrence.end, now)))
        Spacer(Modifier.height(8.dp))
        // The 76.dp end padding matches the Hb3D image size, so the time does not run under the
        // top-end decoration.
        Text(
            text = if (occurrence.allDay) stringResource(R.string.cal_all_day) else Clock.format(occurrence.start.toLocalTime(), is24),
            style = HbType.figure,
            color = ink,
            modifier = Modifier.padding(end = 76.dp),
        )
        Text(
            text = "${Calendar.who(resources, occurrence, members)} · ${occurrence.title}",
            style = HbType.rowTitle.copy(fontSize = 17.sp, lineHeight = 22.sp),
            color = ink,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Null place or repeat text is dropped. Place "Hall" with no repeat gives "Hall", and both
        // give "Hall · " plus the repeat text.
        val sub = listOfNotNull(
            occurrence.placeText,
            RepeatText.describe(resources, occurrence.repeat, occurrence.start.toLocalDate()),
        )
        // With neither place nor repeat text, the line is left out entirely.
        if (sub.isNotEmpty()) {
            Text(
                text = sub.joinToString(" · "),
                style = HbType.meta,
                color = ink.copy(alpha = 0.8f),
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}
