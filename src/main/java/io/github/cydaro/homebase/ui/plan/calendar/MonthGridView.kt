/*
 * Draws a swipeable month calendar whose pages are months counted from a saved anchor month, with
 * page 1200 showing the anchor. MonthGridView keeps the pager and the caller's month in step both
 * ways: a new month from the caller scrolls the pager, and a settled swipe reports the month
 * difference through onShift. Each page is drawn by MonthCells, which colours every day from the
 * selection, today, holiday sets and weekend days, and adds markers from the day sets. MonthLegend
 * explains the markings, and HolidayRed and SchoolBlue keep the grid and legend colours the same.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

import kotlinx.coroutines.launch

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit

/**
 * The caller owns the month and the selected day: onPick gets a tapped date, which can belong to a
 * neighbouring month, and onShift gets a signed month count after a swipe or arrow tap settles,
 * for example +1 for one page forward.
 */
@Composable
fun MonthGridView(
    month: YearMonth,
    items: List<Occurrence>,
    members: List<Member>,
    selected: LocalDate,
    today: LocalDate,
    onPick: (LocalDate) -> Unit,
    onShift: (Int) -> Unit,
    holidays: List<Holiday> = emptyList(),
    weekendDays: Set<DayOfWeek> = Weekend.days(null),
    hijriOffset: Int? = null,
    schoolDays: Set<LocalDate> = emptySet(),
    phoneDays: Set<LocalDate> = emptySet(),
    busyDays: Set<LocalDate> = emptySet(),
    moneyDays: Set<LocalDate> = emptySet(),
) {
    val nationwide = holidays.filter { it.nationwide }.map { it.date }.toSet()
    // A date listed both nationwide and for a single state is removed here, so it appears only in
    // nationwide and gets the nationwide fill and label.
    val stateOnly = holidays.filterNot { it.nationwide }.map { it.date }.toSet() - nationwide
    val publicHoliday = stringResource(R.string.holiday_day_state)
    val someones = stringResource(R.string.holiday_day_state_mine)
    // Pages span both directions through one continuous page space (page 1200 = the anchor month).
    // Stable anchor: the range below is fixed, so the seed must not move as the model does. It is
    // saved as the pager's page is, so a restored page is read against the anchor it was taken from.
    val anchor = rememberSaveable { month }
    // The page is the anchor page plus the month distance, so a month two after the anchor gives
    // page 1202 and one three before gives 1197.
    val initialPage = ChronoUnit.MONTHS.between(anchor, month).toInt() + 1200
    // The 2400 pages cover 1200 months before the anchor through 1199 after it.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { 2400 })
    val scope = rememberCoroutineScope()
    // Re-anchor when the model moves the month from elsewhere.
    LaunchedEffect(initialPage) {
        // Skipping while a drag or fling is running keeps the scroll from cutting off the user's
        // swipe, and skipping when already on the page avoids a redundant jump.
        if (pagerState.currentPage != initialPage && !pagerState.isScrollInProgress) {
            pagerState.scrollToPage(initialPage)
        }
    }
    // Report the page only once it has settled: with beyondViewportPageCount = 1 the neighbour
    // pages compose while off-screen.
    val targetPage = rememberUpdatedState(initialPage)
    val onShiftLatest = rememberUpdatedState(onShift)
    // Keyed on pagerState, so the collector starts once, and the updated-state holders give it the
    // latest target page and callback without restarting it. For example, settling on 1203 while
    // the target is 1202 calls onShift(1), and once the caller moves the month the target becomes
    // 1203, so the same settled page gives a delta of 0 and is not reported twice.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }
            .collect { settled ->
                val delta = settled - targetPage.value
                if (delta != 0) onShiftLatest.value(delta)
            }
    }
    // The header follows the current page, so it never lags the swipe.
    val displayed = anchor.plusMonths((pagerState.currentPage - 1200).toLong())
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(cardDark)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${displayed.month.getDisplayName(TextStyle.FULL, AppLanguage.locale)} ${displayed.year}",
                color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.weight(1f),
            )
            // Both arrows only move the pager, and the month change reaches the caller through the
            // settled-page collector like a swipe does.
            val monthPrev = stringResource(R.string.cal_month_prev)
            Arrow("‹", monthPrev) {
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
            }
            val monthNext = stringResource(R.string.cal_month_next)
            Arrow("›", monthNext) {
                scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            }
        }
        // Shown only when a Hijri offset is given, for the month in the header rather than the
        // caller's month.
        if (hijriOffset != null) {
            Text(
                ExtraDates.hijriMonths(displayed, hijriOffset),
                color = textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Row {
            // The labels follow DayOfWeek.entries order, Monday through Sunday, each taking one
            // seventh of the width like a grid cell.
            DayOfWeek.entries.forEach { d ->
                Text(
                    d.getDisplayName(TextStyle.SHORT, AppLanguage.locale),
                    color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
        // Each page works out its own month from the anchor, not from the month parameter, so
        // neighbour pages composed off-screen show the right months while a swipe is in progress.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.testTag("month_pager"),
            beyondViewportPageCount = 1,
            verticalAlignment = Alignment.Top,
        ) { page ->
            val pageMonth = anchor.plusMonths((page - 1200).toLong())
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                MonthCells(
                    pageMonth, items, members, selected, today, onPick,
                    nationwide, stateOnly,
                    publicHoliday,
                    someones,
                    weekendDays,
                    hijriOffset,
                    schoolDays,
                    phoneDays,
                    busyDays,
                    moneyDays,
                )
            }
        }
        MonthLegend()
    }
}

/**
 * Draws one month page as rows of seven cells from MonthGrid.cells, using the holiday sets already
 * split by MonthGridView and the two holiday labels it resolved.
 */
@Composable
private fun MonthCells(
    month: YearMonth,
    items: List<Occurrence>,
    members: List<Member>,
    selected: LocalDate,
    today: LocalDate,
    onPick: (LocalDate) -> Unit,
    nationwide: Set<LocalDate>,
    stateOnly: Set<LocalDate>,
    publicHoliday: String,
    someones: String,
    weekendDays: Set<DayOfWeek>,
    hijriOffset: Int?,
    schoolDays: Set<LocalDate>,
    phoneDays: Set<LocalDate>,
    busyDays: Set<LocalDate>,
    moneyDays: Set<LocalDate> = emptySet(),
) {
    for (week in MonthGrid.cells(month).chunked(7)) {
        Row {
            for (date in week) {
                val inMonth = YearMonth.from(date) == month
                val isWeekend = date.dayOfWeek in weekendDays
                val isSelected = date == selected
                // Scoped to the displayed month: MonthGrid overflow days belong to the previous or
                // next month and are never marked as holidays here.
                val nationwideDay = inMonth && date in nationwide
                val stateDay = inMonth && !nationwideDay && date in stateOnly
                // The first match wins: a selected day uses the ink colour even on a holiday, and
                // an overflow day is always muted.
                val fg = when {
                    isSelected -> ink
                    !inMonth -> textMuted.copy(alpha = 0.5f)
                    // Both holiday kinds show the date in the danger colour; the fills are secondary.
                    nationwideDay || stateDay -> danger
                    isWeekend -> textSecondary.copy(alpha = 0.7f)
                    else -> textPrimary
                }
                // Selected days get the lime fill, public holidays a light red tint. A thin blue band
                // beneath marks school-holiday days (below).
                val bg = when {
                    isSelected -> limeDeep
                    nationwideDay -> HolidayRed.copy(alpha = 0.18f)
                    else -> Color.Transparent
                }
                // clip comes before background so the fill has the rounded corners, and the today
                // border is left off a selected day, where the lime fill already marks it.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(2.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(bg)
                        .then(
                            if (nationwideDay || stateDay) {
                                Modifier.semantics {
                                    // The holiday label is given to accessibility services as the
                                    // cell's state, with nationwide days taking priority over
                                    // state-only days.
                                    stateDescription = if (nationwideDay) publicHoliday else someones
                                }
                            } else Modifier
                        )
                        .then(
                            if (date == today && !isSelected) Modifier.border(1.5.dp, limeDeep, RoundedCornerShape(12.dp))
                            else Modifier
                        )
                        .clickable { onPick(date) }
                        .padding(vertical = 5.dp)
                        .testTag(if (inMonth) "month_day_$date" else "month_day_out_$date"),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "${date.dayOfMonth}", color = fg, fontSize = 15.sp,
                        fontWeight = if (isWeekend) FontWeight.SemiBold else FontWeight.Bold,
                    )
                    // Hijri labels appear only on days of the page's own month, and the label
                    // colour changes to hb.due when the label contains a space.
                    if (hijriOffset != null && inMonth) {
                        val hijri = ExtraDates.hijriLabel(date, hijriOffset)
                        val hColor = when {
                            isSelected -> ink.copy(alpha = 0.75f)
                            hijri.contains(" ") -> hb.due
                            else -> textMuted
                        }
                        Text(
                            hijri,
                            color = hColor, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                            // Fixed line height so every cell's label takes the same space.
                            lineHeight = 14.sp, maxLines = 1,
                            modifier = Modifier.testTag("hijri_$date"),
                        )
                    }
                    if (inMonth) {
                        // Markers are drawn only for days in the month, and the day-set checks are
                        // passed as flags for the phone, busy and money markers.
                        Dots(date, items, members, "month_dot_$date", isSelected,
                            date in phoneDays, date in busyDays, date in moneyDays)
                        // School-holiday band under the day.
                        if (date in schoolDays) {
                            // The band is 70% of the cell width and 3dp tall, matching the bar in
                            // the legend.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(0.7f)
                                    .height(3.dp)
                                    .clip(RoundedCornerShape(2.dp))
                                    .background(SchoolBlue)
                                    .testTag("school_band_$date"),
                            )
                        }
                    } else {
                        // Overflow days get this fixed spacer in place of markers and the band.
                        Spacer(Modifier.padding(4.dp))
                    }
                }
            }
        }
    }
}

/** Legend for the markings used in the month cells. */
@Composable
private fun MonthLegend() {
    // Each legend entry pairs a swatch box, styled entirely by the modifier passed in, with its
    // label.
    @Composable
    fun Key(label: String, swatch: Modifier) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            Box(swatch)
            Text(label, color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    // The shared 12dp rounded base, which each entry extends with its own fill or border.
    val swatch = Modifier.size(12.dp).clip(RoundedCornerShape(4.dp))
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 6.dp)
            .testTag("month_legend"),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The swatch uses a stronger tint than the 0.18 alpha in the cells, so the colour stays
        // visible at this small size.
        Key(
            stringResource(R.string.cal_legend_public),
            swatch.background(HolidayRed.copy(alpha = 0.35f)),
        )
        Key(
            stringResource(R.string.cal_legend_state),
            // Outline only, in the danger colour used for holiday dates.
            swatch.border(2.dp, danger, RoundedCornerShape(4.dp)),
        )
        Key(
            stringResource(R.string.cal_legend_school),
            // Same 3dp bar the grid draws.
            Modifier.size(14.dp, 3.dp).clip(RoundedCornerShape(2.dp)).background(SchoolBlue),
        )
        // Uses the same 1.5dp lime border that marks today's cell when it is not selected.
        Key(
            stringResource(R.string.cal_legend_today),
            swatch.border(1.5.dp, limeDeep, RoundedCornerShape(4.dp)),
        )
    }
}

/**
 * Equals the page count given to the pager, with page 1200 as the anchor month.
 */
private const val PAGES = 2400

/** Public-holiday red, used for the cell tint and the legend swatch. */
val HolidayRed = Color(0xFFFF6B6B)

/** School-holiday band colour. */
val SchoolBlue = Color(0xFF5B8FD8)
