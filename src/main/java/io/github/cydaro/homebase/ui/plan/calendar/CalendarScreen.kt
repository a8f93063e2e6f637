/*
 * Renders the family calendar screen in Compose: a switch between agenda and month views, an
 * offline notice, and the content of the chosen view. State flows one way. CalendarUiState comes
 * in, and taps, swipes and day picks leave only through the callbacks, so the pager and grid never
 * change the state themselves. The agenda view stacks a swipeable week strip, a hero card for the
 * next occurrence and one group per day. The month view feeds the grid precomputed day-sets and
 * lists the chosen day below it. Both views end in DayRows, which merges app occurrences, phone
 * events and busy slots into one list ordered by start time.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import android.content.ContentUris
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.LimeHeroCard
import io.github.cydaro.homebase.ui.common.LimeTag
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.common.parseColour
import io.github.cydaro.homebase.ui.plan.PlanObjects
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch

// It defines the page count for the week pager, the grey used on phones, and the width of the time column.
private const val WEEK_PAGES = 10_000

/**
 * The leading FF is the alpha byte, so this grey is fully opaque. Used for both the phone dot and
 * the busy ring.
 */
private val PhoneGrey = Color(0xFF5D6470)

/**
 * Fixed width of the time label column, so titles in event, phone and busy rows line up whatever
 * the time text is.
 */
private val TIME_COLUMN = 84.dp

/** The month cell's money dot: the theme's warning amber. */
private val moneyAmber: Color @Composable get() = hb.warn

// The calendar screen's top-level composable. It lays out the view switcher,
// then the agenda or month content chosen by the current view.
@Composable
fun CalendarScreen(
    state: CalendarUiState,
    onView: (CalendarView) -> Unit,
    onPickDay: (LocalDate) -> Unit,
    onShiftWeek: (Int) -> Unit,
    onShiftMonth: (Int) -> Unit,
    onOpen: (Occurrence) -> Unit,
    today: LocalDate = LocalDate.now(),
    now: ZonedDateTime = ZonedDateTime.now(),
    onMoney: (MoneyDue) -> Unit = {},
) {
    // The switcher chips come first, then the optional offline line, then the view body, all 12dp
    // apart.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // One chip per CalendarView entry. Agenda gets the agenda label and every other entry
            // gets the month label, so a new entry would show the month label until this line is
            // changed.
            CalendarView.entries.forEach { v ->
                val label = stringResource(if (v == CalendarView.Agenda) R.string.cal_agenda else R.string.cal_month)
                Text(
                    label,
                    color = if (v == state.view) {
                        if (hb.isDark) ink else night
                    } else {
                        textSecondary
                    },
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (v == state.view) {
                            if (hb.isDark) lime else textPrimary
                        } else {
                            cardDark
                        })
                        .clickable { onView(v) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                )
            }
        }

        // The offline notice is shown only while state.offline is set; the content below is still
        // drawn.
        if (state.offline) {
            Text(
                stringResource(R.string.cal_offline),
                color = hb.warn,
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            )
        }

        when (state.view) {
            CalendarView.Agenda -> {
                // The agenda view gets the week strip, then the next-event card, which appears
                // only when state.next is non-null.
                WeekStrip(state, today, onPickDay, onShiftWeek)
                state.next?.let { NextCard(it, state.members, now, onOpen) }

                // The empty message depends only on the agenda list, so overdue money rows may
                // still appear under it on today.
                if (state.agenda.isEmpty()) {
                    Text(
                        stringResource(R.string.cal_empty),
                        color = textSecondary,
                        style = HbType.body,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 30.dp, end = 20.dp),
                    )
                }

                // Overdue debts belong with Today, then real schedule days follow.
                if (state.selected == today) {
                    // Overdue money is shown only when the chosen day is today, above all day
                    // groups. It is also left out of every day group below, so each overdue item
                    // is drawn at most once.
                    MoneyDueRows(state.money.filter { it.overdue }, state.members, onMoney)
                }
                // Each agenda day gets its own group, and every group receives the full holiday,
                // school, phone and busy lists to filter for itself.
                state.agenda.forEach { g ->
                    DayGroup(
                        g, state.members, today, onOpen, state.holidays,
                        state.schoolHolidays, state.phone, state.busy,
                        // non-overdue money sits in its real day column.
                        state.money.filter { !it.overdue && it.day == g.day },
                        onMoney,
                    )
                }
            }

            CalendarView.Month -> {
                // The month view takes the whole state and derives its own marks and the chosen
                // day's list.
                MonthView(state, today, onPickDay, onShiftMonth, onOpen, onMoney)
            }
        }
    }
}

/**
 * The week strip keeps no week of its own. The pager moves, the settled page turns into a week
 * delta for onShiftWeek, and the ViewModel's new weekStart moves the anchor page in turn.
 */
@Composable
private fun WeekStrip(
    state: CalendarUiState,
    date: LocalDate,
    onPickDay: (LocalDate) -> Unit,
    onShiftWeek: (Int) -> Unit,
) {
    // Horizontal week pager: swipe (or tap the arrows) to step a week at a time.
    // The pager is anchored on the first week seen; pages are offset by 5000 so it can
    // be swiped both ways from there. The ViewModel still owns the real week (`state.weekStart`).
    // The anchor is saved as the pager's page is, so a restored page is read against the anchor
    // it was taken from.
    val anchorWeek = rememberSaveable { state.weekStart }
    // Page for the ViewModel's current week. The offset is the number of whole weeks from the
    // saved anchor, plus 5000. Example: if weekStart is two weeks after the anchor, the page is
    // 5002; if it is one week before, the page is 4999.
    val anchorPage = ChronoUnit.WEEKS.between(anchorWeek, state.weekStart).toInt() + 5000
    // Pages 0 to 9999 leave about 5000 weeks of swiping either way from the anchor before the
    // pager stops.
    val pagerState = rememberPagerState(initialPage = anchorPage, pageCount = { 10000 })
    val scope = rememberCoroutineScope()
    // The target and callback are wrapped so the long-lived collector below reads their latest
    // values. Otherwise it would keep the anchor page from the first composition and compute every
    // delta against it.
    val latestTarget = rememberUpdatedState(anchorPage)
    val latestShift = rememberUpdatedState(onShiftWeek)

    // ViewModel-driven changes (and the arrow buttons) scroll the pager.
    LaunchedEffect(anchorPage) {
        // No scroll happens when the pager is already on the target page, and none while a scroll
        // is running, so a user drag or an arrow animation is not cut off by a programmatic jump.
        if (pagerState.currentPage != anchorPage && !pagerState.isScrollInProgress) {
            pagerState.scrollToPage(anchorPage)
        }
    }
    // A settled user-swipe tells the ViewModel to load that week.
    LaunchedEffect(pagerState) {
        // Each settled page is reported as a delta from the ViewModel's page. Example: a swipe
        // settles on 5003 while the target is 5002, so onShiftWeek(1) is called. Once weekStart
        // advances, the target becomes 5003 and matches the page. The first settled page is also
        // emitted, and its delta is 0.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            latestShift.value(page - latestTarget.value)
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(CardDark)
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The arrows only animate the pager by one page. The shift reaches the ViewModel through
        // the settled-page collector, the same path a swipe takes.
        Arrow("‹", stringResource(R.string.cal_week_prev)) { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).testTag("week_pager"),
            beyondViewportPageCount = 1,
        ) { page ->
            val weekStart = anchorWeek.plusWeeks((page - 5000).toLong())
            // Each page draws its own week, counted from the saved anchor. Example: page 5003
            // shows the week three weeks after anchorWeek, whatever week the ViewModel holds.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                (0 until 7).forEach { i ->
                    val day = weekStart.plusDays(i.toLong())
                    val selected = day == state.selected
                    // The outline marks the date passed in (today from CalendarScreen), but only
                    // when that day is not also the selected, lime-filled one.
                    val ring = if (day == date && !selected) Modifier.border(1.5.dp, LimeDeep, RoundedCornerShape(12.dp)) else Modifier
                    Column(
                        Modifier
                            .weight(1f)
                            .padding(horizontal = 1.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) LimeDeep else Color.Transparent)
                            .then(ring)
                            .clickable { onPickDay(day) }
                            .padding(vertical = 6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            day.dayOfWeek.getDisplayName(TextStyle.SHORT, AppLanguage.locale),
                            color = if (selected) Ink else TextSecondary,
                            style = HbType.small.copy(fontWeight = FontWeight.SemiBold),
                        )
                        Text(
                            day.dayOfMonth.toString(),
                            color = if (selected) Ink else TextPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                        // The week strip shows occurrence dots only, because it leaves the phone,
                        // busy and money flags at false. It passes selected as onLime so the dot
                        // colours suit the lime background.
                        Dots(day, state.week, state.members, "week_dot_$day", selected)
                    }
                }
            }
        }
        Arrow("›", stringResource(R.string.cal_week_next)) { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } }
    }
}

/** A tappable prev/next arrow. */
@Composable
fun Arrow(glyph: String, label: String, onClick: () -> Unit) {
    // The label is set as the content description, so screen readers announce it instead of the
    // bare arrow glyph.
    Text(
        glyph,
        modifier = Modifier
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .semantics { contentDescription = label }
            .padding(horizontal = 6.dp, vertical = 4.dp),
        color = textSecondary,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * One 6dp colour dot per entry from [Calendar.dots] for [day], followed by
 * optional phone, busy and money markers. The row keeps a fixed 8dp height.
 */
@Composable
fun Dots(
    day: LocalDate,
    items: List<Occurrence>,
    members: List<Member>,
    tag: String,
    onLime: Boolean = false,
    phone: Boolean = false,
    busy: Boolean = false,
    money: Boolean = false,
) {
    // The 8dp height with 2dp top padding leaves exactly room for the 6dp dots. Days with and
    // without marks therefore keep the same cell height.
    Row(
        modifier = Modifier.height(8.dp).padding(top = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Calendar.dots chooses which dots to draw for the day from the items and members. Each
        // one is coloured through Calendar.dotColour, which also gets onLime. Every occurrence dot
        // shares the tag passed in.
        for (c in Calendar.dots(day, items, members)) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(Calendar.dotColour(c, onLime))
                    .testTag(tag),
            )
        }
        // Phone marker: a small solid grey dot.
        if (phone) {
            // The phone marker and the busy marker share one grey, and only the fill versus the
            // outline tells them apart.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(PhoneGrey)
                    .testTag("month_phone_dot_$day"),
            )
        }
        // Busy marker: an outlined grey ring, unlike the solid dots.
        if (busy) {
            // The ring uses a border only with no background, so the cell colour shows through its
            // middle.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .border(1.dp, PhoneGrey, CircleShape)
                    .testTag("month_busy_dot_$day"),
            )
        }
        // Money marker: an amber dot.
        if (money) {
            // The money marker's tag is keyed by date, as the phone and busy tags are.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(moneyAmber)
                    .testTag("month_money_dot_$day"),
            )
        }
    }
}

/** A phone-calendar entry: time, grey icon, semibold title and its calendar; tapping opens it. */
@Composable
fun PhoneRow(event: PhoneEvent) {
    // Tapping opens the event in the device calendar app. Its start is drawn in the system time
    // zone.
    val context = LocalContext.current
    val is24 = is24Hour()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(cardDark)
            .clickable {
                // startActivity can throw, for example when no app handles the view intent.
                // runCatching swallows that, so the tap then does nothing and does not crash the
                // screen.
                runCatching {
                    // The view URI is the standard CalendarContract events URI with the event ID
                    // added at its end.
                    val uri = ContentUris
                        .withAppendedId(CalendarContract.Events.CONTENT_URI, event.eventId)
                    // NEW_TASK is added because the intent is started from a composition context
                    // that may not be an Activity.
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
        // All-day events show the all-day label. The rest convert the start Instant into the
        // system zone's local time, formatted in 12- or 24-hour style to match the device setting.
        val time = if (event.allDay) {
            stringResource(R.string.cal_all_day)
        } else {
            Clock.format(event.start.atZone(ZoneId.systemDefault()).toLocalTime(), is24)
        }
        // The phone row uses a muted time and a grey phone icon in the same 46dp slot as an event
        // icon, so it lines up with app events but stays visually secondary.
        TimeColumn(time, muted = true)
        GreyIcon()
        Spacer(Modifier.width(12.dp))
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

/**
 * The two-line limit lets longer labels such as the all-day text wrap inside the fixed column
 * instead of pushing the icon along.
 */
@Composable
fun TimeColumn(text: String, muted: Boolean = false) {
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

/**
 * This is a neutral 46dp tile with a dimmed phone image, sized like the event icons so the rows
 * line up.
 */
@Composable
private fun GreyIcon() {
    Box(
        modifier = Modifier
            .size(46.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(cardRaised),
        contentAlignment = Alignment.Center,
    ) {
        Hb3D(res = R.drawable.hb3d_phone, size = 30.dp, modifier = Modifier.alpha(0.75f))
    }
}

/**
 * A busy slot shows the member's first name and the end time, and offers no tap action.
 */
@Composable
fun BusyRow(b: Busy, members: List<Member>) {
    val is24Hour = is24Hour()
    val zone = ZoneId.systemDefault()
    // The member is matched by ID, and the first name is the display name up to the first space.
    // Example: a display name of "Sam Lee" gives "Sam", and a single-word name is kept whole.
    val member = members.firstOrNull { it.id == b.memberId }
    // Nothing is drawn when the busy slot belongs to no known member.
    val firstName = member?.displayName?.substringBefore(' ') ?: return
    Row(
        modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardDark)
            .padding(horizontal = 12.dp, vertical = 10.dp).testTag("busy_row"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The start and end times are both shifted into the system zone before formatting, as
        // phone events are.
        TimeColumn(Clock.format(b.start.atZone(zone).toLocalTime(), is24Hour), muted = true)
        val avatarMember = members.firstOrNull { it.id == b.memberId }
        Box(
            modifier = Modifier.size(46.dp).clip(RoundedCornerShape(15.dp)).background(cardRaised),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar sits on a raised tile of the same size as the event icons.
            if (avatarMember != null) {
                MemberAvatar(
                    name = avatarMember.displayName, colorHex = avatarMember.colour,
                    size = 30.dp, background = cardRaised,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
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
    // Each entry pairs a sort key with a deferred composable. All-day app and phone entries use
    // Instant.MIN, so they sort ahead of every timed entry. sortedBy is stable, so entries with
    // equal times keep the insertion order: app events, then phone events, then busy slots.
    val rows = buildList {
        items.forEach { occ ->
            add((if (occ.allDay) Instant.MIN else occ.start.toInstant()) to
                @Composable { EventRow(occ, members, onOpen) })
        }
        // App items arrive already chosen for the day. Phone events and busy slots are filtered
        // here by the day their start falls on in the system zone, so an entry that runs past
        // midnight is listed only on its start day.
        phone.filter { Calendar.dayOf(it.start, zone) == date }.forEach { ev ->
            add((if (ev.allDay) Instant.MIN else ev.start) to
                @Composable { PhoneRow(ev) })
        }
        busy.filter { Calendar.dayOf(it.start, zone) == date }.forEach { b ->
            add(b.start to @Composable { BusyRow(b, members) })
        }
    }.sortedBy { it.first }
    // The composables are drawn only after sorting, so they appear in time order rather than in
    // source order.
    rows.forEach { (_, draw) -> draw() }
}

/**
 * The hero card for the next occurrence shows a countdown, a large time, who and title, and a
 * place and repeat line.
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
    // The corner image is picked from the occurrence title through PlanObjects.
    val obj = PlanObjects.forEvent(occurrence.title)
    LimeHeroCard(
        modifier = Modifier
            .padding(top = 6.dp)
            .testTag("next_card"),
        onClick = remember(onOpen, occurrence) { { onOpen(occurrence) } },
        corner = {
            Hb3D(obj.res, 76.dp, Modifier.align(Alignment.TopEnd).offset(x = (-8).dp, y = (-10).dp))
        },
    ) {
        // The countdown is built from now and the occurrence's start and end, then placed into the
        // "next" tag text.
        LimeTag(stringResource(R.string.plan_cal_next, Calendar.countdown(resources, occurrence.start, occurrence.end, now)))
        Spacer(Modifier.height(8.dp))
        // The 76dp end padding keeps the big time clear of the 76dp corner image.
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
        // Null parts are dropped. Example: a one-off event with no place gives an empty list, so
        // the subtitle line is not drawn at all.
        val sub = listOfNotNull(
            occurrence.placeText,
            RepeatText.describe(resources, occurrence.repeat, occurrence.start.toLocalDate()),
        )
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

// Draws one day's column: the day label, holiday and school-break
// cards, money rows, and the day's entries.
@Composable
private fun DayGroup(
    day: AgendaDay, members: List<Member>, today: LocalDate,
    onOpen: (Occurrence) -> Unit,
    holidays: List<Holiday> = emptyList(),
    school: List<SchoolHoliday> = emptyList(),
    phone: List<PhoneEvent> = emptyList(),
    busy: List<Busy> = emptyList(),
    money: List<MoneyDue> = emptyList(),
    onMoney: (MoneyDue) -> Unit = {},
) {
    // The day label comes from Calendar.label, which takes today so it can word the heading
    // relative to the current date.
    val resources = LocalContext.current.resources
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            Calendar.label(resources, day.day, today),
            style = HbType.section, color = textPrimary,
            modifier = Modifier.padding(top = 8.dp),
        )
        holidays.filter { it.date == day.day }.forEach { HolidayCard(it, members) }
        // A school break appears only on its first day here, not on each day it spans.
        school.filter { it.start == day.day }.forEach { SchoolBreakCard(it, members) }
        MoneyDueRows(money, members, onMoney)
        // Money rows sit above the day's timed rows, under the holiday and school cards.
        DayRows(day.day, day.items, phone, busy, members, onOpen)
    }
}

// Draws one event row: its time, icon, title, and the who, place and
// repeat details, in a card that opens the event when tapped.
@Composable
fun EventRow(
    o: Occurrence,
    members: List<Member>,
    onOpen: (Occurrence) -> Unit,
) {
    // A single event row keeps its time column, icon and text in the same widths used by the phone
    // and busy rows.
    val resources = LocalContext.current.resources
    val is24h = is24Hour()
    // Only the first member in forMemberIds sets the dot colour. With no member, or one not found,
    // the dot falls back to limeDeep.
    val member = o.forMemberIds.firstOrNull()?.let { id -> members.firstOrNull { it.id == id } }
    val dot = member?.colour?.let { parseColour(it) } ?: limeDeep
    val pObj = PlanObjects.forEvent(o.title)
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
        TimeColumn(if (o.allDay) stringResource(R.string.cal_all_day) else Clock.format(o.start.toLocalTime(), is24h))
        TintIcon(res = pObj.res, tint = pObj.tint)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                o.title,
                color = textPrimary,
                style = HbType.rowTitle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Who, added-by-child, place and repeat are joined with dots, and null parts are
            // dropped. Example: with only a who line and a place, the meta reads "who · place".
            val meta = listOfNotNull(
                Calendar.who(resources, o, members),
                Calendar.addedByChild(resources, o, members),
                o.placeText,
                RepeatText.describe(resources, o.repeat, o.start.toLocalDate()),
            ).joinToString(" · ")
            Row(verticalAlignment = Alignment.Top) {
                // The dot is padded 6dp from the top so it lines up with the first line of the
                // meta text, not its centre.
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

/** The month view: the month grid with its day marks, then the chosen day's
 *  heading, cards and rows. The derived day-sets for the grid's marks are
 *  memoized here on the composition path. */
@Composable
private fun MonthView(
    state: CalendarUiState,
    date: LocalDate,
    onPickDay: (LocalDate) -> Unit,
    onShiftMonth: (Int) -> Unit,
    onOpen: (Occurrence) -> Unit,
    onMoney: (MoneyDue) -> Unit = {}
) {
    // Memoize the derived day-sets so they aren't rebuilt from every event
    // stream on every recomposition.
    val schoolDays = remember(state.schoolHolidays) {
        // Each school break becomes every date from start to end inclusive. Example: a Monday to
        // Wednesday break gives three dates. If end is before start, takeWhile stops at once and
        // the break adds no days.
        state.schoolHolidays.flatMap { h ->
            generateSequence(h.start) { it.plusDays(1) }
                .takeWhile { !it.isAfter(h.end) }
                .toList()
        }.toSet()
    }
    // Phone, busy and money days are keyed by the day of each start. Overdue money is left out, to
    // match the day list below.
    val phoneDays = remember(state.phone) { state.phone.map { Calendar.dayOf(it.start) }.toSet() }
    val busyDays = remember(state.busy) { state.busy.map { Calendar.dayOf(it.start) }.toSet() }
    val moneyDays = remember(state.money) { state.money.filterNot { it.overdue }.map { it.day }.toSet() }
    // The grid gets the weekend days for the user's state and the optional Hijri offset alongside
    // the mark sets.
    MonthGridView(
        state.month, state.monthDays, state.members, state.selected, date,
        onPickDay, onShiftMonth, state.holidays, Weekend.days(state.myState),
        hijriOffset = state.hijriOffset, schoolDays, phoneDays, busyDays, moneyDays
    )
    // The events of the chosen day, under the grid.
    val res = LocalContext.current.resources
    // The day's occurrences are all month items whose covered days include the chosen date, so
    // multi-day events appear on each day they span. Sorting by !allDay puts all-day items first,
    // since false sorts before true, then by start.
    val dayOcc = state.monthDays
        .filter { state.selected in Calendar.days(it) }
        .sortedWith(compareBy({ !it.allDay }, { it.start }))
    val dayHol = state.holidays.filter { it.date == state.selected }
    // This day in the Hijri calendar, for the Ramadan card — none without a
    // Hijri offset.
    val hijriDay = state.hijriOffset?.let { ExtraDates.hijri(state.selected, it) }
    // The Hijri date is added after the heading only when a Hijri offset is set.
    Text(
        Calendar.dayHeading(state.selected) +
                (state.hijriOffset?.let { " · " + ExtraDates.hijriFull(state.selected, it) } ?: ""),
        modifier = Modifier.padding(top = 6.dp), color = textPrimary, style = HbType.section
    )
    // The Ramadan card on the first day of Ramadan.
    if (hijriDay != null && hijriDay.day == 1 && hijriDay.month == 9) {
        RamadanCard()
    }
    // Holidays of the day.
    for (h in dayHol) HolidayCard(h, state.members)
    // School breaks that start on this day.
    val daySchool = state.schoolHolidays.filter { it.start == state.selected }
    for (h in daySchool) SchoolBreakCard(h, state.members)
    // Money due on this day, leaving out what is overdue.
    val dayMoney = state.money.filter { !it.overdue && it.day == state.selected }
    MoneyDueRows(dayMoney, state.members, onMoney)

    // These flags exist only to decide whether the chosen day is empty. DayRows filters the same
    // lists again itself.
    val hasPhone = state.phone.any { Calendar.dayOf(it.start) == state.selected }
    val hasBusy = state.busy.any { Calendar.dayOf(it.start) == state.selected }
    // The empty-day text shows only when every source is empty: occurrences, holidays, school
    // starts, phone, busy and non-overdue money.
    if (dayOcc.isEmpty() && dayHol.isEmpty() && daySchool.isEmpty() && !hasPhone && !hasBusy && dayMoney.isEmpty())
        Text(res.getString(R.string.cal_day_empty), color = textSecondary, style = HbType.body)
    // The rows get the full phone and busy lists and keep only the chosen day's entries, in time
    // order after the cards and money rows above.
    DayRows(
        state.selected, dayOcc, state.phone, state.busy, state.members, onOpen
    )
}
