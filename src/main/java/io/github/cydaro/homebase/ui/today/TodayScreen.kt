package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.places.ActivityItem
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.sos.HoldToSosTile
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.TextStyle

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
    // Worked out once per composition from the same `now`, locations and home that the cards below
    // are given.
    val summary = TodaySummary.of(family, locations, now, home)
    // Null when no member is marked as me; the avatar below then shows "?" on a grey fallback
    // colour.
    val me = family.members.firstOrNull { it.isMe }
    val accounts = family.members.filter { it.kind == MemberKind.Account }
    val localKids = family.members.filter { it.kind == MemberKind.Profile }

    // The calendar day is taken in the device's default time zone, so the date line changes at
    // local midnight.
    val today = LocalDate.ofInstant(now, ZoneId.systemDefault())
    // "Tuesday, 21 July": the day of the week in the configured locale, then the app's date format.
    val locale = LocalConfiguration.current.locales[0]
    val day = today.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
    val dateLine = "$day, ${DisplayDate.format(today)}"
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
            // The weight lets the text take the spare width, which keeps the avatar at the far
            // right.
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
            // Clipping before clickable keeps the touch ripple inside the circle. The semantics
            // label names the tap target, since the avatar alone carries no text.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onOpenSettings)
                    .semantics { contentDescription = settingsLabel },
            ) {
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

        // Only admins and adults may resolve an SOS. Other roles still see the cards.
        val canResolve = family.myRole == MemberRole.Admin || family.myRole == MemberRole.Adult
        SosCards(soses, family.members, now, canResolve, onOpenSosMap, onResolveSos, onOpenMySos)

        banner()

        // One card per bag, placed above the next-up card.
        for (bag in tomorrowBags) {
            TomorrowBagCard(bag)
        }

        // Reads the device's current time of day, not `now`, to choose between today's and
        // tomorrow's events. Null means there is nothing to show as next.
        val next = TodayNext.pick(planEvents, planTomorrow, LocalTime.now())
        if (next != null) {
            NextCard(
                next,
                {
                    // A repeating event can occur more than once today, so both id and occurrence
                    // must match. Tomorrow's rows are matched by id alone. With no match, the plan
                    // opens instead.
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
            // With a next card shown, the slim sharing strip stands in for the hero card.
            Spacer(Modifier.height(12.dp))
            SharingStrip(family, summary, onOpenMap)
        } else {
            HeroCard(family, summary, onOpenMap, locations, now)
        }

        // First-run questions: at most one is shown at a time.
        if (askHolidayState) {
            // Order of precedence: holiday state first, then the school question, then phone
            // calendars.
            Spacer(Modifier.height(30.dp))
            HolidayStateCard(onChooseState = onChooseState)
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
        // The event on a today next card is dropped from the list, so it must not count here. For
        // example, if it is the only event today, planEvents.size is 1, which is not > 1, and the
        // card stays hidden unless plan or money rows exist.
        if (plan.isNotEmpty() || planEvents.size > (if (nextIsToday) 1 else 0) || planMoney.isNotEmpty()) {
            Spacer(Modifier.height(18.dp))
            // Every row is kept when there is no next card or it shows tomorrow. Otherwise only
            // the single occurrence on the next card is removed.
            val events = planEvents.filter { row ->
                next == null ||
                    next.whenIs == TodayNext.When.Tomorrow ||
                    row.eventId != next.eventId ||
                    row.occurrence != next.occurrence
            }
            // Tomorrow's events are not listed in this card, so it gets an empty list for them.
            TodayPlanCard(
                plan = plan,
                onTickPlan = onTickPlan,
                onOpenPlan = onOpenPlan,
                planEvents = events,
                onOpenEvent = onOpenEvent,
                planTomorrow = emptyList(),
                onOpenTomorrow = onOpenTomorrow,
                planMoney = planMoney,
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
        // `coming` is the filtered list. If its only row was the tomorrow event on the next card,
        // the whole section is hidden.
        if (coming.isNotEmpty()) {
            Spacer(Modifier.height(18.dp))
            ComingUpCards(coming, onOpenComing, onOpenPlan)
        }

        // Hidden when `open` is zero, whatever the item list holds.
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
            // fillMaxHeight only has a height to fill because the parent row is sized to
            // IntrinsicSize.Min. Without that, the two tiles would not match. Taps are ignored
            // while a check-in is Working, so one cannot be started twice.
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
            HoldToSosTile(
                onSos,
                Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                stringResource(R.string.today_sos_tile_hint),
            )
        }
        // Done shows its label and Failed shows a warning. Idle and Working add no line here.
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
            // At most the first six items are shown.
            ActivityList(activity.take(6), family.members, now)
        }

        Spacer(Modifier.height(18.dp))
        SectionHeader(
            stringResource(R.string.today_family_card),
            trailing = stringResource(R.string.today_manage),
            onTrailing = onManage,
        )
        if (accounts.isNotEmpty()) {
            RowsCard {
                // A divider goes between rows, never above the first one.
                accounts.forEachIndexed { i, m ->
                    if (i > 0) RowLine()
                    // The location is null for a member with no entry in the map.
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
            // The count line uses the number of local kids, so it always matches the chips above.
            Text(
                pluralStringResource(localKids.size),
                modifier = Modifier.padding(top = 8.dp),
                color = TextSecondary,
                style = HbType.meta,
            )
        }

        Spacer(Modifier.height(20.dp))
        // Admins get both buttons, adults only add-kid, and any other role gets neither.
        if (family.myRole == MemberRole.Admin) {
            PrimaryButton(stringResource(R.string.today_invite), onClick = onInvite)
            Spacer(Modifier.height(10.dp))
        }
        if (family.myRole == MemberRole.Admin || family.myRole == MemberRole.Adult) {
            SecondaryButton(stringResource(R.string.manage_add_kid), onClick = onAddKid)
        }

        // The navigation-bar inset comes first, then the tab bar clearance is added on top of it.
        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
        // Clear space for the fixed tab bar, so the last card can scroll into view above it.
        Spacer(Modifier.height(TAB_BAR_CLEARANCE))
    }
}
