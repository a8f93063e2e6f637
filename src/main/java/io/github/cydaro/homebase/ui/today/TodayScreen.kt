/*
 * Composes the scrolling Today screen from a family snapshot, member locations, plan rows,
 * coming-up rows, shopping and check-in state supplied by the caller, and hands every tap back
 * through callbacks instead of changing any state itself. TodayScreen builds one TodaySummary per
 * recomposition and passes it to the next-event card or the location hero card, the sharing strip,
 * the where-list and the orbit dial, so all of them describe the same moment. A single TodayNext
 * pick decides whether the next-event card or the hero card appears, and which plan or coming-up
 * row is held back so the same event is not shown twice. The orbit dial reads the phone's rotation
 * sensor through rememberHeading, eases the angle with an animation, and paints rings, radar
 * waves, rays and a heading arrow with drawOrbit behind the member avatars.
 */
package io.github.cydaro.homebase.ui.today

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.getPicture
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.places.ActivityItem
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.Elapsed
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.LimeHeroCard
import io.github.cydaro.homebase.ui.common.LimeTag
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.map.LastSeen
import io.github.cydaro.homebase.ui.map.Where
import io.github.cydaro.homebase.ui.map.label
import io.github.cydaro.homebase.ui.sos.HoldToSosTile
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.LimeLight
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

private const val COMING_SHOWN = 4

// Clearance below the last card for the floating tab bar, so the scroll can reach it.
val TAB_BAR_CLEARANCE: Dp = 88.dp

/**
 * Today: the family's day at a glance.
 */
@Composable
fun TodayScreen(
    family: Family,
    onOpenSettings: () -> Unit,
    onInvite: () -> Unit,
    onAddKid: () -> Unit,
    modifier: Modifier = Modifier,
    locations: Map<Long, MemberLocation> = emptyMap(),
    now: Instant = Instant.now(),
    onOpenMap: () -> Unit = {},
    onManage: () -> Unit = onOpenSettings,
    banner: @Composable () -> Unit = {},
    activity: List<ActivityItem> = emptyList(),
    // The family's own home place.
    home: Place? = null,
    // Check-in: the one button, and what it currently shows.
    onCheckIn: () -> Unit = {},
    checkIn: CheckInStatus = CheckInStatus.Idle,
    onSos: () -> Unit = {},
    soses: List<SosCard> = emptyList(),
    onOpenSosMap: (Long) -> Unit = {},
    onResolveSos: (Long) -> Unit = {},
    onOpenMySos: () -> Unit = {},
    // Your plan for today.
    plan: List<PlanRow> = emptyList(),
    onTickPlan: (PlanRow) -> Unit = {},
    onOpenPlan: () -> Unit = {},
    // Today's phone events, in time order.
    planEvents: List<PlanEventRow> = emptyList(),
    onOpenEvent: (PlanEventRow) -> Unit = {},
    // Tomorrow's phone events, in time order.
    planTomorrow: List<TomorrowRow> = emptyList(),
    onOpenTomorrow: (TomorrowRow) -> Unit = {},
    comingUp: List<ComingRow> = emptyList(),
    onOpenComing: (ComingRow) -> Unit = {},
    shopping: Shopping = Shopping(0, emptyList()),
    onTickShop: (ShopRow) -> Unit = {},
    onOpenShopping: () -> Unit = {},
    planMoney: List<MoneyDue> = emptyList(),
    onMoney: (MoneyDue) -> Unit = {},
    askHolidayState: Boolean = false,
    schoolQuestion: SchoolQuestion? = null,
    onSchoolChoose: (Member) -> Unit = {},
    onSchoolNotNow: (Member) -> Unit = {},
    askPhoneCalendars: Boolean = false,
    onPhoneCalendarsYes: () -> Unit = {},
    onPhoneCalendarsNo: () -> Unit = {},
    onChooseState: () -> Unit = {},
    onPack: (TodayNext.Next, PackChip, Boolean) -> Unit = { _, _, _ -> },
    tomorrowBags: List<TomorrowBag> = emptyList(),
) {
    // The summary is rebuilt from the current arguments on every recomposition; the hero card,
    // sharing strip, where-list and orbit all read this one value, so their counts and distances
    // agree with each other.
    val summary = TodaySummary.of(family, locations, now, home)
    // The first member flagged isMe is treated as the viewer; it is null when no member carries
    // the flag, and the header avatar below falls back to a placeholder in that case.
    val me = family.members.firstOrNull { it.isMe }
    // Accounts feed the full person rows further down, and profiles feed the kid chips; a member
    // of any other kind lands in neither list.
    val accounts = family.members.filter { it.kind == MemberKind.Account }
    val localKids = family.members.filter { it.kind == MemberKind.Profile }

    // The calendar day comes from the device's default time zone, so shortly after local midnight
    // it can differ from the UTC day of the same instant.
    val today = LocalDate.ofInstant(now, ZoneId.systemDefault())
    // "Tuesday, 21 July": the day of the week in the configured locale, then the app's date format.
    val locale = LocalConfiguration.current.locales[0]
    // Full weekday name in the configuration's first locale, e.g. a Tuesday in a French locale
    // reads "mardi".
    val day = today.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
    val dateLine = "$day, ${DisplayDate.format(today)}"
    // Resolved here because stringResource is composable and cannot be called inside the semantics
    // lambda below.
    val settingsLabel = stringResource(R.string.today_settings)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Night)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        Spacer(Modifier.height(10.dp))
        // Header: the date and family name, with the avatar at the far right opening Settings.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    dateLine,
                    color = TextSecondary,
                    style = HbType.meta,
                )
                Text(
                    family.name,
                    modifier = Modifier.padding(top = 2.dp),
                    color = TextPrimary,
                    style = HbType.title,
                )
            }
            // The circle clip comes before clickable so both the ripple and the touch area follow
            // the round avatar rather than its square bounds.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onOpenSettings)
                    .semantics { contentDescription = settingsLabel },
            ) {
                // Without a viewer the avatar shows "?" on a fixed grey so the header keeps its
                // layout.
                MemberAvatar(
                    me?.displayName ?: "?",
                    me?.colour ?: "#374151",
                    46.dp,
                    ringColor = Night,
                    pictureUrl = me?.picture,
                )
            }
        }

        Spacer(Modifier.height(24.dp))

        // Only admins and adults may resolve an SOS; every other role still sees the cards but
        // gets canResolve false.
        val canResolve = family.myRole == MemberRole.Admin || family.myRole == MemberRole.Adult
        SosCards(soses, family.members, now, canResolve, onOpenSosMap, onResolveSos, onOpenMySos)

        banner()

        // One card per bag in list order; an empty list adds nothing to the column.
        for (bag in tomorrowBags) {
            TomorrowBagCard(bag)
        }

        // The next event is chosen against the device clock's current local time, not the now
        // argument that the summary and activity list use.
        val next = TodayNext.pick(planEvents, planTomorrow, LocalTime.now())
        if (next != null) {
            NextCard(
                next,
                {
                    // A tap first looks for the exact today occurrence by event id and occurrence,
                    // then for a tomorrow row matched by event id alone, and opens the whole plan
                    // when neither is found.
                    val event = planEvents.firstOrNull {
                        it.eventId == next.eventId && it.occurrence == next.occurrence
                    }
                    val tomorrow = planTomorrow.firstOrNull { it.eventId == next.eventId }
                    when {
                        event != null -> onOpenEvent(event)
                        tomorrow != null -> onOpenTomorrow(tomorrow)
                        else -> onOpenPlan()
                    }
                },
                { chip, packed -> onPack(next, chip, packed) },
            )
            Spacer(Modifier.height(12.dp))
            // With the next card in the top slot, the location summary moves down into the compact
            // strip instead of the hero card.
            SharingStrip(family, summary, onOpenMap)
        } else {
            // No next event: the hero card with the orbit dial takes the top slot, and neither the
            // next card nor the strip is drawn.
            HeroCard(family, summary, onOpenMap, locations, now)
        }

        // First-run questions: at most one is shown at a time.
        if (askHolidayState) {
            Spacer(Modifier.height(30.dp))
            HolidayStateCard(onChoose = onChooseState)
        } else if (schoolQuestion != null) {
            Spacer(Modifier.height(30.dp))
            SchoolQuestionCard(
                schoolQuestion,
                onChoose = { onSchoolChoose(schoolQuestion.member) },
                onNotNow = { onSchoolNotNow(schoolQuestion.member) },
            )
        } else if (askPhoneCalendars) {
            Spacer(Modifier.height(30.dp))
            PhoneCalendarsQuestionCard(onYes = onPhoneCalendarsYes, onNo = onPhoneCalendarsNo)
        }

        // The event already shown on the next card is not listed again in the plan card.
        val nextIsToday = next != null && next.whenIs != TodayNext.When.Tomorrow
        // The plan card needs something left to show. When the next card holds a today event, that
        // event is filtered out below, so at least two events are needed; e.g. a single event that
        // is also the next one, with no plan rows and no money, leaves the card out.
        if (plan.isNotEmpty() || planEvents.size > (if (nextIsToday) 1 else 0) || planMoney.isNotEmpty()) {
            Spacer(Modifier.height(18.dp))
            // A row is dropped only when the next card shows a today event with the same id and
            // occurrence; a tomorrow next never removes a today row.
            val events = planEvents.filter { row ->
                next == null ||
                    next.whenIs == TodayNext.When.Tomorrow ||
                    row.eventId != next.eventId ||
                    row.occurrence != next.occurrence
            }
            // The plan card gets no tomorrow rows from this screen, only today's filtered events,
            // plan rows and money.
            TodayPlanCard(
                rows = plan,
                onTick = onTickPlan,
                onOpen = onOpenPlan,
                events = events,
                onOpenEvent = onOpenEvent,
                tomorrow = emptyList(),
                onOpenTomorrow = onOpenTomorrow,
                money = planMoney,
                members = family.members,
                onMoney = onMoney,
            )
        }

        // A tomorrow event already on the next card is left out of coming up.
        val coming = comingUp.filter { row ->
            next == null ||
                next.whenIs != TodayNext.When.Tomorrow ||
                row.eventId != next.eventId ||
                row.occurrence != next.occurrence
        }
        // The coming-up section appears only when something survives the filter above;
        // ComingUpCards then shows at most four rows.
        if (coming.isNotEmpty()) {
            Spacer(Modifier.height(18.dp))
            ComingUpCards(coming, onOpenComing, onOpenPlan)
        }

        // The card is skipped while nothing is open, even if rows were passed in.
        if (shopping.open > 0) {
            Spacer(Modifier.height(18.dp))
            ShoppingCard(shopping, onTickShop, onOpenShopping)
        }

        Spacer(Modifier.height(18.dp))
        // Check-in and SOS side by side, at the same height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The tile ignores taps while a check-in is Working so onCheckIn is not fired again
            // mid-request; every other status accepts a tap.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(HbShape.card)
                    .background(CardDark)
                    .border(2.dp, LimeDeep, HbShape.card)
                    .clickable(enabled = checkIn != CheckInStatus.Working, onClick = onCheckIn)
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Hb3D(R.drawable.hb3d_round_pushpin, 40.dp)
                }
                // The label switches to the working text only during Working and shows the normal
                // button text otherwise.
                Text(
                    stringResource(
                        if (checkIn == CheckInStatus.Working) R.string.checkin_working else R.string.checkin_button,
                    ),
                    color = TextPrimary,
                    style = HbType.rowTitle,
                )
                Text(
                    stringResource(R.string.today_checkin_hint),
                    color = TextSecondary,
                    style = HbType.meta,
                )
            }
            // Both tiles take weight 1 and fillMaxHeight inside the IntrinsicSize.Min row, so the
            // taller of the two sets the height for both.
            HoldToSosTile(
                onSos,
                Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                stringResource(R.string.today_sos_tile_hint),
            )
        }
        // The result line under the tiles: Done shows its label, Failed shows a warning, and any
        // other status shows nothing.
        if (checkIn is CheckInStatus.Done) {
            Text(
                stringResource(R.string.checkin_done, checkIn.label),
                modifier = Modifier.padding(top = 8.dp),
                color = LimeInk,
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            )
        } else if (checkIn == CheckInStatus.Failed) {
            Text(
                stringResource(R.string.checkin_failed),
                modifier = Modifier.padding(top = 8.dp),
                color = Hb.warn,
                style = HbType.meta,
            )
        }

        if (activity.isNotEmpty()) {
            Spacer(Modifier.height(18.dp))
            SectionHeader(stringResource(R.string.today_activity))
            // Only the first six activity items are listed, in the order given.
            ActivityList(activity.take(6), family.members, now)
        }

        Spacer(Modifier.height(18.dp))
        SectionHeader(
            stringResource(R.string.today_family_card),
            action = stringResource(R.string.today_manage),
            onAction = onManage,
        )
        // Accounts get full rows with dividers between them; each looks up its location by member
        // id, which may be absent and then reaches PersonRow as null.
        if (accounts.isNotEmpty()) {
            RowsCard {
                accounts.forEachIndexed { i, m ->
                    if (i > 0) RowLine()
                    PersonRow(m, locations[m.id], now)
                }
            }
        }
        // Local kids: a chip each, with a count line below.
        if (localKids.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                localKids.forEach { k ->
                    Row(
                        modifier = Modifier
                            .clip(HbShape.row)
                            .background(CardDark)
                            .padding(start = 8.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        MemberAvatar(k.displayName, k.colour, 30.dp, pictureUrl = k.picture)
                        Text(k.displayName, color = TextPrimary, style = HbType.rowTitle)
                    }
                }
            }
            // The count line uses the kids plural, e.g. three kids pick the plural form for 3 and
            // show the number 3.
            Text(
                pluralStringResource(localKids.size),
                modifier = Modifier.padding(top = 8.dp),
                color = TextSecondary,
                style = HbType.meta,
            )
        }

        Spacer(Modifier.height(20.dp))
        // Inviting is admin-only, while adding a kid is open to admins and adults; other roles see
        // neither button.
        if (family.myRole == MemberRole.Admin) {
            PrimaryButton(stringResource(R.string.today_invite), onClick = onInvite)
            Spacer(Modifier.height(10.dp))
        }
        if (family.myRole == MemberRole.Admin || family.myRole == MemberRole.Adult) {
            SecondaryButton(stringResource(R.string.manage_add_kid), onClick = onAddKid)
        }

        // Keeps the last content above the system navigation bar before the extra tab bar
        // clearance is added.
        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
        // Clear space for the fixed tab bar, so the last card can scroll into view above it.
        Spacer(Modifier.height(TAB_BAR_CLEARANCE))
    }
}

// TodayScreen helpers: click handlers for upcoming items, a plural label for
// children without phones, and a picker for the icon shown on a coming-up row.

private fun handleNextTap(
    dayEvents: List<PlanEventRow>,
    onOpenEvent: (PlanEventRow) -> Unit,
    masterRows: List<TomorrowRow>,
    onOpenMaster: (TomorrowRow) -> Unit,
    onOpenUnknown: () -> Unit,
    next: TodayNext.Next,
) {
    // Resolves a tap on the next card in the same order as the inline handler in TodayScreen: the
    // exact today occurrence, then a tomorrow row, then the fallback.
    val exact = dayEvents.firstOrNull {
        it.eventId == next.eventId && it.occurrence == next.occurrence
    }
    if (exact != null) {
        onOpenEvent(exact)
        return
    }
    // Occurrence is not compared here, so the first tomorrow row with the same event id wins.
    val master = masterRows.firstOrNull { it.eventId == next.eventId }
    if (master != null) {
        onOpenMaster(master)
        return
    }
    onOpenUnknown()
}

/**
 * One-argument overload used for the kids line: the count both picks the plural form and fills the
 * number, e.g. 1 gives the singular form with 1.
 */
@Composable
private fun pluralStringResource(count: Int): String =
    pluralStringResource(
        R.plurals.kids_without_phones,
        count,
        count,
    )

/**
 * Picks the 3D icon for a coming-up card by what the row asks for: a coin only when paying is the
 * only need, otherwise the cart for buying, the backpack for bringing, the pencil for jobs, and
 * the calendar when none apply. E.g. a row needing pay and buy shows the cart.
 */
private fun comingObject(r: ComingRow): Int = when {
    r.pay.isNotEmpty() && r.buy.isEmpty() && r.bring.isEmpty() -> R.drawable.hb3d_coin
    r.buy.isNotEmpty()  -> R.drawable.hb3d_shopping_cart
    r.bring.isNotEmpty() -> R.drawable.hb3d_backpack
    r.jobs.isNotEmpty() -> R.drawable.hb3d_pencil
    else                -> R.drawable.hb3d_spiral_calendar
}

/**
 * Lays out up to four coming-up rows as a two-column grid of tinted cards under a heading whose
 * action opens the full list; each card shows the title, the day and people, at most two need
 * lines, and an icon cropped into its bottom-right corner.
 */
@Composable
private fun ComingUpCards(rows: List<ComingRow>, onOpen: (ComingRow) -> Unit, onSeeAll: () -> Unit = {}) {
    // Weekday names follow the configuration's first locale, formatted in the app's chosen day
    // style.
    val locale = LocalConfiguration.current.locales[0]
    Column(Modifier.fillMaxWidth().testTag("today_coming_up"), verticalArrangement = Arrangement.Top) {
        SectionHeader(stringResource(R.string.today_coming_up), action = stringResource(R.string.today_see_all), onAction = onSeeAll)
        // Two-up card grid: chunk into rows of 2; equal-height cells via IntrinsicSize.Max + fillMaxHeight.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Five rows keep four and form two rows of two; three rows form [a, b] and [c], and
            // the lone c gets a spacer beside it below.
            rows.take(4).chunked(2).forEachIndexed { ri, cells ->
                Row(Modifier.fillMaxWidth().height(IntrinsicSize.Max), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    cells.forEachIndexed { ci, r ->
                        val idx = ri * 2 + ci
                        // Each non-empty list is joined with commas into its own resource string;
                        // an empty list gives null and drops out of lines.
                        val buy = r.buy.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_buy, it.joinToString(", ")) }
                        val bring = r.bring.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_bring, it.joinToString(", ")) }
                        val jobs = r.jobs.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_do, it.joinToString(", ")) }
                        val pay = r.pay.takeIf { it.isNotEmpty() }?.let { stringResource(R.string.today_coming_pay, it.joinToString(", ")) }
                        // Order is buy, bring, do, pay, and only the first two present survive, so
                        // a row with all four needs shows buy and bring only.
                        val lines = listOfNotNull(buy, bring, jobs, pay).take(2)
                        // The row's own date supplies the weekday, so every card reads the day
                        // name rather than a full date.
                        val day = r.day.dayOfWeek.getDisplayName(AppLanguage.dayStyle, locale)
                        // Own the clip so the bottom-right 3D sits flush in the corner and is
                        // cropped at the rounded edge.
                        Box(Modifier.weight(1f).fillMaxHeight().clip(HbShape.card).testTag("coming_card_$idx"), contentAlignment = Alignment.TopStart) {
                            // idx picks the tint cyclically by grid position, e.g. card 3 with two
                            // tints gets comingTints[1]; the colour follows the slot, not the row.
                            TintCard(comingTints[idx % comingTints.size], Modifier.fillMaxSize(), onClick = { onOpen(r) }) { fg ->
                                Text(r.title, style = HbType.rowTitle, color = fg, maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis)
                                // Day and people are joined with commas after blank parts are
                                // dropped, so an empty who list leaves no stray comma.
                                val meta = listOf(day, r.who.joinToString(", ")).filter { it.isNotEmpty() }.joinToString(", ")
                                Text(meta, style = HbType.meta, color = fg, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.padding(top = 2.dp))
                                // minLines 4 here and minLines 2 on the title keep cards the same
                                // height whatever their content; the 30dp end padding keeps text
                                // clear of the corner icon.
                                Text(lines.joinToString("\n"), style = HbType.meta.copy(fontWeight = FontWeight.SemiBold), color = fg.copy(alpha = 0.85f),
                                    maxLines = 4, minLines = 4, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp, end = 30.dp))
                                // Reserves space at the bottom of the card for the icon.
                                Spacer(Modifier.height(30.dp))
                            }
                            // The offset pushes the icon past the card's edge, and the outer Box's
                            // clip crops it along the rounded corner.
                            Hb3D(comingObject(r), 56.dp, Modifier.align(Alignment.BottomEnd).offset(x = 6.dp, y = 8.dp))
                        }
                    }
                    if (cells.size == 1) Spacer(Modifier.weight(1f)) // keep a lone last cell half-width
                }
            }
        }
    }
}

/**
 * Draws the shopping card: its header, each shopping row with its tick,
 * name and metadata, and a link to the remaining open items.
 */
@Composable
private fun ShoppingCard(
    shopping: Shopping,
    onTick: (ShopRow) -> Unit,
    onOpen: () -> Unit,
) {
    // Weekday names for the for-day line follow the configuration's first locale.
    val locale = LocalConfiguration.current.locales[0]
    Column(modifier = Modifier.fillMaxWidth().testTag("today_shopping")) {
        SectionHeader(stringResource(R.string.today_shopping_heading), action = stringResource(R.string.today_shopping_link), onAction = onOpen)
        RowsCard {
            // Rows keep the order given; a divider goes before every row except the first.
            shopping.rows.forEachIndexed { index, row ->
                if (index > 0) {
                    RowLine()
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only the ring is clickable, so tapping the item text does nothing; the test
                    // tag carries the item id.
                    TickRing(
                        textMuted,
                        Modifier
                            .clickable { onTick(row) }
                            .testTag("today_shop_tick_${row.itemId}"),
                    )
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = row.text,
                        color = textPrimary,
                        style = HbType.rowTitle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    // Meta parts are who, then either the day the item is for or, when there is
                    // none, how long it has waited, joined with " · "; e.g. who "Sam" and three
                    // waited days give "Sam" followed by the three-day plural.
                    val meta = buildList {
                        row.who?.let { add(it) }
                        // The elvis branch runs only when forDay is null, because the let block
                        // returns Unit rather than null; a row with both values shows only the
                        // day.
                        row.forDay?.let { day ->
                            add(stringResource(R.string.today_shop_for, day.dayOfWeek.getDisplayName(AppLanguage.dayStyle, locale)))
                        } ?: row.waitedDays?.let { d ->
                            add(
                                when (d) {
                                    // Zero waited days reads as today rather than as a zero-day
                                    // count.
                                    0L -> stringResource(R.string.today_shop_today)
                                    else -> pluralStringResource(R.plurals.today_shop_days, d.toInt(), d.toInt())
                                },
                            )
                        }
                    }.joinToString(" · ")
                    // With no who, no day and no wait the meta text is left out entirely.
                    if (meta.isNotEmpty()) {
                        Text(
                            text = meta,
                            color = textSecondary,
                            style = HbType.meta,
                            modifier = Modifier.padding(start = 8.dp),
                        )
                    }
                }
            }
            // open counts every open item while rows may be fewer; e.g. open 7 with 3 rows adds a
            // tappable line for the 4 more.
            if (shopping.open > shopping.rows.size) {
                RowLine()
                Text(
                    text = stringResource(R.string.today_shop_more, shopping.open - shopping.rows.size),
                    color = limeInk,
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onOpen)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                )
            }
        }
    }
}

/**
 * Builds the small time tag for the next card from its When kind and its optional start time,
 * formatted in 12- or 24-hour style per the device setting.
 */
@Composable
private fun nextTag(next: TodayNext.Next): String {
    val use24 = is24Hour()
    val time = next.start?.let { Clock.format(it, use24) }
    // Soon with a start shows the elapsed label and the clock time; without one it shows only the
    // minutes. Now, Later and Tomorrow append the time when known, and AllDay never shows a time.
    return when (val w = next.whenIs) {
        is TodayNext.When.Soon -> if (time != null) stringResource(
            R.string.today_next_in_time, Elapsed.label(LocalContext.current.resources, w.minutes), time
        ) else stringResource(R.string.today_next_soon, w.minutes)
        TodayNext.When.Now -> withTime(stringResource(R.string.today_next_now), time)
        TodayNext.When.Later -> withTime(stringResource(R.string.today_next_all_day), time)
        TodayNext.When.AllDay -> stringResource(R.string.today_next_all_day)
        TodayNext.When.Tomorrow -> withTime(stringResource(R.string.today_next_tomorrow), time)
    }
}

/**
 * Joins label and time through the tag-time string; a null time returns the label untouched.
 */
@Composable private fun withTime(label: String, time: String?): String =
    if (time == null) label else stringResource(R.string.today_tag_time, label, time)

/**
 * Draws the next event as the lime hero card: the time tag, the title, people and place, and the
 * pack chips when the event has things to pack; tapping the card calls onOpen, while chip taps go
 * to onPack.
 */
@Composable
private fun NextCard(
    next: TodayNext.Next,
    onOpen: () -> Unit,
    onPack: (PackChip, Boolean) -> Unit = { _, _ -> },
) {
    // The lime hero card (accent · time-tag · mega-title) via the shared
    // LimeHeroCard anatomy.
    LimeHeroCard(Modifier.testTag("today_next"), onOpen, {}) {
        // The 92dp end padding on the tag and the title keeps both out of the card's right-hand
        // area.
        LimeTag(nextTag(next), Modifier.padding(end = 92.dp))
        Text(
            next.title, modifier = Modifier.padding(top = 10.dp, end = 92.dp), style = HbType.hero, color = ink,
        )
        // An empty who list gives null, so sub is just the place or empty; e.g. who ["Ana", "Ben"]
        // with place "Pool" gives "Ana, Ben, Pool".
        val who = next.who.takeIf { it.isNotEmpty() }?.joinToString(", ")
        val sub = listOfNotNull(who, next.place).joinToString(", ")
        if (sub.isNotEmpty()) {
            Text(sub, modifier = Modifier.padding(top = 4.dp, end = 40.dp), style = HbType.meta, color = ink)
        }
        if (next.pack.isNotEmpty()) {
            // The pack string is formatted with an empty argument and its trailing whitespace
            // trimmed, so it can serve as a heading above the chips instead of carrying the list
            // inline.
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
                // Every chip gets the same onPack, which TodayScreen binds to this next event.
                chips.forEach { chip -> PackChipView(chip, onPack) }
            }
        }
    }
}

// Draws one pack chip: its label, its tick mark when packed,
// and its tap handler that reports the toggled state.
@Composable
private fun PackChipView(chip: PackChip, onPack: (PackChip, Boolean) -> Unit) {
    // packed is three-state: true draws a dark chip with a tick, false a light chip with an
    // outlined ring, and null a plain label.
    val isDark   = chip.packed == true
    val chipBg   = if (isDark) Ink else Color.White.copy(alpha = 0.75f)
    val lab      = if (isDark) LimeLight else Ink
    // Screen readers hear packed or to-pack wording; a chip with no state reads just its text.
    val chipDescription = when (chip.packed) {
        true -> stringResource(R.string.pack_chip_packed, chip.text)
        false -> stringResource(R.string.pack_chip_to_pack, chip.text)
        null -> chip.text
    }
    // Only chips with a known state react to taps, and a tap reports the flipped state, e.g. an
    // unpacked chip reports true.
    val tappable = if (chip.packed != null) {
        Modifier.clickable { onPack(chip, !isDark) }
    } else {
        Modifier
    }

    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(chipBg)
            .then(tappable)
            .semantics(mergeDescendants = true) { contentDescription = chipDescription }
            .testTag("pack_chip_${chip.uuid}")
            .padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // For a null state the ring and its spacer are left out, so the label sits at the chip's
        // start.
        if (chip.packed != null) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .then(
                        if (isDark) Modifier.background(LimeLight, CircleShape)
                        else Modifier.border(2.dp, lab, CircleShape)
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (isDark) TickMark(color = Ink, size = 12.dp)
            }
            Spacer(Modifier.width(6.dp))
        }
        Text(
            text  = chip.text,
            style = HbType.meta.copy(fontWeight = FontWeight.SemiBold),
            color = lab
        )
    }
}

// Strip that summarises how many family members share their location and how far
// the farthest one is, and that opens the map when tapped.
@Composable
private fun SharingStrip(
    family: Family,
    summary: TodaySummary,
    onOpenMap: () -> Unit,
) {
    // Branch order matters: nobody sharing wins over everyone home, and the farthest-member lines
    // run only when neither holds. Distances use "%.1f" in the default locale, e.g. 3.46 gives
    // "3.5" (or "3,5" in comma locales), and a name is cut before its first space.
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
        Row(
            horizontalArrangement = Arrangement.spacedBy((-10).dp),
            verticalAlignment = Alignment.Top,
        ) {
            // At most four account avatars, pulled 10dp over each other by the negative spacing;
            // each sits in a CardDark disc so the overlap reads as a stack.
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
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            // Shows how many members share out of how many have phones, both counted by
            // TodaySummary.
            Text(
                stringResource(R.string.today_strip_sharing, summary.sharing, summary.withPhones),
                style = HbType.rowTitle,
                color = TextPrimary,
            )
            Text(summaryText, style = HbType.meta, color = TextSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text(
            stringResource(R.string.today_strip_map_link),
            style = HbType.rowTitle,
            color = LimeInk,
        )
    }
}

// Hero card: picks a summary line from the sharing state and the farthest member,
// then hands it to the shared lime hero card.
@Composable
private fun HeroCard(
    family: Family, summary: TodaySummary, onOpenMap: () -> Unit,
    locations: Map<Long, MemberLocation> = emptyMap(), now: Instant = Instant.now()
) {
    // The farthest member's name is reduced to its part before the first space, e.g. "Ana Diaz"
    // becomes "Ana".
    val far = summary.farthest
    val farName = far?.name?.substringBefore(' ')
    // The first matching branch wins. E.g. sharing 3, not from home, farthest at 0.15 km: 150 m is
    // within 200, so the all-close line shows; at 1.26 km the away line shows with "1.3".
    val s = when {
        summary.sharing == 0 -> stringResource(R.string.today_nobody_sharing)
        summary.everyoneHome -> stringResource(R.string.today_everyone_home)
        // From-home lines are tried before the null checks; when the viewer is the farthest, the
        // you-wording is used.
        summary.fromHome && far != null && far.isMe -> stringResource(R.string.today_from_home_you, "%.1f".format(far.km))
        // farName is only non-null when far is, so far!! does not throw in this branch.
        summary.fromHome && farName != null -> stringResource(
            R.string.today_from_home, farName, "%.1f".format(far!!.km)
        )
        // With no farthest member, a lone sharer gets the only-you line and more sharers get the
        // no-distance line.
        far == null && summary.sharing == 1 -> stringResource(R.string.today_only_you)
        far == null -> stringResource(R.string.today_sharing_no_distance)
        // Within 200 m counts as close together
        far.km * 1000 <= 200.0 -> stringResource(R.string.today_all_close)
        else -> stringResource(R.string.today_away, farName ?: "", "%.1f".format(far.km))
    }
    LimeHeroCard(
        onClick = onOpenMap
    ) {
        HeroCardContent(summary, family, locations, now, s)
    }
}

// Content of the hero card: the dial on the right; on the left the sharing
// count with its caption and the map link. The where-list follows unless
// everyone is home.
@Composable private fun ColumnScope.HeroCardContent(summary: TodaySummary, family: Family, map: Map<Long, MemberLocation>, nowEpochMillis: Instant, sharingCaption: String) {
    // The dial takes 44% of the width, clamped to 100–140dp; the text
    // column takes what's left.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().heightIn(min = 150.dp)) {
        // E.g. a 300dp width gives a 132dp dial and 160dp of text; 200dp gives 88dp, raised to
        // 100dp, leaving 92dp. The text width subtracts the dial and an 8dp gap, so the two never
        // overlap.
        val dial = (maxWidth * 0.44f).coerceIn(100.dp, 140.dp)
        val textWidth = maxWidth - dial - 8.dp
        Orbit(
            family = family,
            summary = summary,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(dial)
                .testTag("hero-dial"),
        )
        Column(modifier = Modifier.width(textWidth).testTag("hero-text")) {
            LimeTag(stringResource(R.string.today_sharing_now))
            Row(
                modifier = Modifier.padding(top = 10.dp, bottom = 4.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // The figure is the raw sharing count; the line beside it supplies the out-of
                // total.
                Text(
                    text = summary.sharing.toString(),
                    color = Ink,
                    fontSize = 46.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 48.sp,
                    style = HbType.figure,
                )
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
    // The where-list follows the dial and text, and is left out when everyone is home.
    if (!summary.everyoneHome) {
        WhereList(family, map, nowEpochMillis, summary)
    }
}

// Lists the sharing family accounts that have a location, with each one's place and distance.
@Composable
private fun WhereList(
    family: Family,
    locations: Map<Long, MemberLocation>,
    now: Instant,
    summary: TodaySummary,
) {
    // A member is listed only when neither the member flag nor the location is paused and the
    // location is sharing; accounts with no location entry are skipped.
    val sharing = family.members
        .filter { it.kind == MemberKind.Account && !it.sharingPaused }
        .mapNotNull { member -> locations[member.id]?.takeIf { it.sharing && !it.paused }?.let { member to it } }
    // When nobody qualifies, nothing is drawn, not even the panel.
    if (sharing.isEmpty()) return

    Column(
        modifier = Modifier
            .padding(top = 14.dp)
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(Color.White.copy(alpha = 0.6f))
            .padding(horizontal = 12.dp, vertical = 2.dp),
    ) {
        // Dividers go before every entry but the first, drawn as 1dp boxes in faded ink.
        sharing.forEachIndexed { index, (member, location) ->
            if (index > 0) Box(
                modifier = Modifier.fillMaxWidth().height(1.dp).background(ink.copy(alpha = 0.1f)),
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MemberAvatar(member.displayName, member.colour, size = 30.dp, picture = member.picture)
                Text(
                    text = member.displayName.substringBefore(' '),
                    color = ink,
                    maxLines = 1,
                    style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                )
                // The where label is preferred; when it gives null the last-seen phrase from
                // recordedAt is used. recordedAt must be an ISO-8601 instant, or Instant.parse
                // throws; distances over 200 m then follow, e.g. 2.46 km prints "2.5 km" with an
                // English decimal point.
                val where = Where.of(location, now).label(now) ?: LastSeen.of(Instant.parse(location.recordedAt), now).label()
                Text(
                    text = where,
                    modifier = Modifier.weight(1f),
                    color = ink.copy(alpha = 0.8f),
                    style = HbType.meta,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    textAlign = TextAlign.End,
                )
                // Distance is shown only above 200 m.
                summary.kmFor(member.id)?.takeIf { it * 1000 > 200 }?.let { km ->
                    Text(
                        text = String.format(Locale.ENGLISH, "%.1f km", km),
                        color = ink,
                        maxLines = 1,
                        style = HbType.meta.copy(fontWeight = FontWeight.ExtraBold),
                    )
                }
            }
        }
    }
}

@Composable
private fun Orbit(family: Family, summary: TodaySummary, modifier: Modifier) {
    // The viewer fills the dial's centre when away from home.
    val me = family.members.firstOrNull { it.isMe }
    // Null until the rotation sensor reports, and it stays null on devices without one.
    val heading by rememberHeading()

    // The dial glides instead of snapping to each reading, and it always
    // travels the short way round.
    var dialDegrees by remember { mutableFloatStateOf(0f) }
    // Runs again on each new reading. current brings the accumulated angle into 0 to 360, e.g. -30
    // becomes 330, and the shortest turn is added rather than the reading assigned, so the value
    // may grow past 360 while the dial never swings the long way across north.
    LaunchedEffect(heading) {
        heading?.let { reading ->
            val current = ((dialDegrees % 360) + 360) % 360
            dialDegrees += Compass.shortestTurn(current, reading)
        }
    }
    // A 250 ms tween toward the latest target; a new target restarts the tween from the value
    // currently shown.
    val dialAngle by animateFloatAsState(dialDegrees, tween(250), label = "dial")

    // Radar wave phase, looping linearly from 0 to 1.
    val ping by rememberInfiniteTransition(label = "radar")
        .animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(2_600, easing = LinearEasing)),
            label = "wave",
        )

    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        // Passed in order: the radar phase, the raw heading, and the animated dial angle, each
        // wrapped in State so the canvas reads the current value when it draws.
        OrbitContent(summary, rememberUpdatedState(ping), rememberUpdatedState(heading), rememberUpdatedState(dialAngle), me, family)
    }
}

// How far each compass reading moves the shown heading toward itself: 0 holds still, 1 snaps.
private const val HEADING_SMOOTHING = 0.2f

/**
 * The phone's compass heading in degrees clockwise from north, smoothed over successive readings,
 * or null while the device has no rotation sensor or has given no reading yet.
 */
@Composable
private fun rememberHeading(): State<Float?> {
    // Keyed on context below so registration follows the Activity context.
    val context = LocalContext.current
    val heading = remember { mutableStateOf<Float?>(null) }
    // Registers the listener when entering composition and unregisters it on leaving or when the
    // context changes.
    DisposableEffect(context) {
        // When there is no SensorManager or no rotation-vector sensor, nothing registers and the
        // heading stays null.
        val sensors = context.getSystemService(SensorManager::class.java)
        val sensor = sensors?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // A 3x3 rotation matrix and the three orientation angles, allocated once per effect and
        // reused by every event.
        val rotation = FloatArray(9)
        val angles = FloatArray(3)
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                SensorManager.getRotationMatrixFromVector(rotation, event.values)
                SensorManager.getOrientation(rotation, angles)
                // The azimuth comes in radians, from -π to π.
                val degrees = Math.toDegrees(angles[0].toDouble()).toFloat()
                // The previous value, null before the first reading, goes to Compass.smooth with
                // the new reading and the 0.2 factor.
                heading.value = Compass.smooth(heading.value, degrees, HEADING_SMOOTHING)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }
        // SENSOR_DELAY_UI sets the rate of readings; no listener is added without a sensor.
        if (sensor != null) sensors.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        // The ?. skips unregistering when no SensorManager was found.
        onDispose { sensors?.unregisterListener(listener) }
    }
    return heading
}

/**
 * The orbit: three rings drawn on a canvas, the centre mark and the members
 * placed around it, one avatar each or a grouped capsule.
 */
@Composable
private fun BoxWithConstraintsScope.OrbitContent(
    summary: TodaySummary,
    halo: State<Float>, orbitDraw: State<Float?>, arriveBloom: State<Float>,
    you: Member?, family: Family,
) {
    // Ring radii are fractions of the dial width, e.g. 140dp gives 29.4, 43.4 and 56dp; the
    // outermost also sets how far the radar waves spread in drawOrbit.
    val ringsDp = listOf(maxWidth * 0.21f, maxWidth * 0.31f, maxWidth * 0.40f)
    // Members that would overlap are grouped near their quadrant, never hidden.
    val groups = CompassGroups.of(summary.orbit, ringsDp.map { it.value }, arriveBloom.value)
    Canvas(Modifier.fillMaxSize()) {
        // The State objects are read inside the draw lambda, so a new wave phase or angle redraws
        // the canvas.
        drawOrbit(ringsDp, groups, halo, orbitDraw, arriveBloom)
    }
    // The centre: the household mark at home, the member who moved when
    // away.
    if (summary.fromHome) {
        // Away from home the centre is instead a 36dp white disc with the viewer's avatar, left
        // empty when there is no viewer.
        Box(
            Modifier
                .size(maxWidth * 0.36f)
                .testTag("compass_centre"),
            contentAlignment = Alignment.Center,
        ) { Hb3D(R.drawable.hb3d_house, this@OrbitContent.maxWidth * 0.36f) }
    } else {
        Box(
            Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White)
                .padding(2.dp)
                .testTag("compass_centre"),
            contentAlignment = Alignment.Center,
        ) { you?.let { MemberAvatar(it.displayName, it.colour, 32.dp, picture = it.picture) } }
    }
    // The members — each a place: one avatar for a lone member, a grouped
    // capsule when several share a spot.
    groups.forEach { g ->
        val members = g.memberIds.mapNotNull { id -> family.members.find { it.id == id } }
        // Ids with no matching family member drop out, and a group left empty draws nothing.
        if (members.isNotEmpty()) {
            // Offsets are in dp from the centre, because the parent BoxWithConstraints centres its
            // children; drawOrbit adds the same xDp and yDp to the canvas centre, so each ray ends
            // under its avatar.
            val orbitModifier = Modifier
                .offset(g.xDp.dp, g.yDp.dp)
            // One member draws a single ringed avatar; two or more share a capsule.
            if (members.size == 1) {
                val m = members.single()
                Box(
                    orbitModifier.testTag("compass_orbit"),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                        Modifier
                            .size(30.dp)
                            .shadow(3.dp, CircleShape)
                            .clip(CircleShape)
                            .background(Color.White)
                            .padding(2.5.dp),
                        contentAlignment = Alignment.Center,
                    ) { MemberAvatar(m.displayName, m.colour, 25.dp, picture = m.picture) }
                }
            } else {
                CompassGroupCapsule(members, orbitModifier)
            }
        }
    }
}

// One family member's row on the Today screen: avatar, name, status text,
// and battery level when the location is live.
@Composable
private fun PersonRow(member: Member, location: MemberLocation?, now: Instant) {
    // Paused on either side counts: the member's own flag or the location's flag.
    val paused = member.sharingPaused || (location?.paused == true)
    // Live needs a location that is sharing and not paused; it drives the avatar's live state and
    // the battery column.
    val live = location != null && location.sharing && !paused
    // Staleness gets the recorded instant, now, the sharing flag and the combined pause.
    val stale = location != null &&
        Staleness.isStale(
            Instant.parse(location.recordedAt), now,
            location.sharing, member.sharingPaused || location.paused,
        )

    // Paused beats not sharing, which beats stale; e.g. a location recorded 47 minutes ago and
    // judged stale shows the stale line with the elapsed label for 47.
    val statusText = when {
        paused -> stringResource(R.string.map_paused)
        location == null || !location.sharing -> stringResource(R.string.map_not_sharing)
        stale -> {
            val minutes = Duration.between(Instant.parse(location.recordedAt), now).toMinutes()
            stringResource(R.string.today_stale, Elapsed.label(LocalContext.current.resources, minutes))
        }
        // Live location: relative last-seen phrasing.
        else -> LastSeen.of(Instant.parse(location.recordedAt), now).label()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MemberAvatar(
            member.displayName, member.colour, 42.dp,
            live = live, glyph = member.picture,
        )
        Column(Modifier.weight(1f)) {
            Text(
                text = if (member.isMe) {
                    // The viewer's name is wrapped in the you-string; others show their display
                    // name as is.
                    stringResource(R.string.today_member_you, member.displayName)
                } else {
                    member.displayName
                },
                style = HbType.rowTitle, color = textPrimary,
            )
            // A warning icon precedes the status text when the location is stale.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                if (stale) {
                    Icon(
                        painter = painterResource(R.drawable.ic_warn),
                        contentDescription = null,
                        tint = hb.warn,
                        modifier = Modifier.size(14.dp),
                    )
                }
                Text(
                    text = statusText, style = HbType.meta,
                    color = if (stale) hb.warn else textSecondary,
                )
            }
        }
        // Battery appears only for a live location with a reported level, e.g. "82%" above its
        // caption.
        if (live && location?.battery != null) {
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = "${location.battery}%", style = HbType.rowTitle,
                    color = textPrimary,
                )
                Text(
                    text = stringResource(R.string.today_battery),
                    style = HbType.small.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold),
                    color = textSecondary,
                )
            }
        }
    }
}

// Stacks up to four member avatars in a capsule, with a "+N" badge for the rest.
@Composable
private fun CompassGroupCapsule(
    members: List<Member>,
    modifier: Modifier = Modifier,
) {
    // A single Box holds the capsule and its count badge, so the badge can hang below the
    // capsule's bottom edge.
    Box(modifier = modifier.testTag("compass_group")) {
        // Overlapping avatar row.
        Row(
            horizontalArrangement = Arrangement.spacedBy((-9).dp), // ~-0.3 overlap on 30dp avatars
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .shadow(elevation = 6.dp, shape = RoundedCornerShape(24.dp))
                .clip(RoundedCornerShape(24.dp))
                .background(Color.White)
                .padding(3.dp),
        ) {
            // At most four avatars appear, in the order of members.
            members.take(4).forEach { m ->
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(2.dp),
                ) {
                    MemberAvatar(
                        name = m.displayName,
                        colorHex = m.colour,
                        size = 26.dp,
                        ring = Color.White,
                        picture = m.picture,
                    )
                }
            }
        }
        // E.g. six members show four avatars and a "+2" badge hanging 14dp below the capsule.
        if (members.size > 4) {
            Text(
                text = "+${members.size - 4}",
                style = HbType.small,
                color = LimeLight,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 14.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Ink)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
            )
        }
    }
}

// This part of the file holds the drawing routine for the orbit graphic, which paints the
// rings, the pulse waves, the compass markers and the heading arrow onto the canvas.
private fun DrawScope.drawOrbit(
    radii: List<Dp>,
    groups: List<CompassGroup>,
    phase: State<Float>,
    target: State<Float?>,
    heading: State<Float>,
) {
    // Ring and wave strokes are 2dp, converted to pixels for the current density.
    val stroke = 2.dp.toPx()
    // The outer ring's radius is the waves' travel, so each ends at the dashed ring. E.g. phase
    // 0.7 draws waves at 0.7 and 0.2 of that radius, with alphas 0.06 and 0.16.
    val period = radii[2].toPx()

    // Backdrop disc behind the rings.
    drawCircle(color = Color.White.copy(alpha = 0.3f), radius = size.minDimension / 2f)

    // The third ring is the dashed main ring, 14px on and 12px off, drawn darker than the two
    // inner ones.
    radii.forEachIndexed { i, r ->
        val main = i == 2
        drawCircle(
            color = ink.copy(alpha = if (main) 0.3f else 0.16f),
            radius = r.toPx(),
            style = Stroke(
                width = stroke,
                pathEffect = if (main) PathEffect.dashPathEffect(floatArrayOf(14f, 12f)) else null,
            ),
        )
    }

    // Expanding pulse, two staggered waves.
    listOf(phase.value, (phase.value + 0.5f) % 1f).forEach { ph ->
        drawCircle(
            color = ink.copy(alpha = (1f - ph) * 0.20f),
            radius = ph * period,
            style = Stroke(width = 2.dp.toPx()),
        )
    }

    // Compass groups: a ray from the centre plus a chip that breathes with the pulse.
    groups.forEach { g ->
        val end = center + Offset(g.xDp.dp.toPx(), g.yDp.dp.toPx())
        // The ray's alpha falls from 0.40 at phase 0 to 0.18 at phase 1, in step with the waves.
        drawLine(
            color = ink.copy(alpha = 0.18f + (1f - phase.value) * 0.22f),
            start = center,
            end = end,
            strokeWidth = 1.5.dp.toPx(),
            cap = StrokeCap.Round,
        )
        // The chip grows from 15dp to 25dp while its alpha fades from 0.35 to 0.
        val reach = (15.dp.toPx() + 10.dp.toPx() * phase.value)
        drawCircle(
            color = Color.White.copy(alpha = 0.35f * (1f - phase.value)),
            radius = reach,
            center = end,
        )
    }

    // Heading arrow at the rim, rotated about the centre; drawn only while a target is set.
    if (target.value != null) {
        // The arrow shows only while a raw heading exists, but its angle comes from the animated
        // dial angle through Compass.onScreen.
        val deg = Compass.onScreen(0f, heading.value)
        withTransform({ rotate(deg, center) }) {
            // Half the shorter side puts the arrow at the backdrop disc's rim.
            val halfH = size.minDimension / 2f
            val halfW = 5.dp.toPx()
            val depth = 9.dp.toPx()
            drawPath(
                path = Path().apply {
                    // The tip sits 1dp inside the rim at the top, the base 9dp in and 10dp wide;
                    // the rotation about the centre then moves it around the rim.
                    moveTo(center.x, center.y - halfH + 1.dp.toPx())
                    lineTo(center.x + halfW, center.y - halfH + depth)
                    lineTo(center.x - halfW, center.y - halfH + depth)
                    close()
                },
                color = ink,
            )
        }
    }
}
