package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch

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
    val anchorWeek = remember { state.weekStart }
    // Page index is the week offset from the anchor plus 5000. For example, a weekStart two weeks
    // after the anchor maps to page 5002.
    val anchorPage = ChronoUnit.WEEKS.between(anchorWeek, state.weekStart).toInt() + 5000
    // 10000 pages allow 5000 weeks of travel either way from the anchor week.
    val pagerState = rememberPagerState(initialPage = anchorPage, pageCount = { 10000 })
    val scope = rememberCoroutineScope()
    // The collector below outlives recompositions, so it reads the current target and callback
    // through these holders instead of the values captured at launch.
    val latestTarget = rememberUpdatedState(anchorPage)
    val latestShift = rememberUpdatedState(onShiftWeek)

    // ViewModel-driven changes (and the arrow buttons) scroll the pager.
    LaunchedEffect(anchorPage) {
        // Skipped while the user is dragging, so a programmatic jump never fights a swipe in
        // progress.
        if (pagerState.currentPage != anchorPage && !pagerState.isScrollInProgress) {
            pagerState.scrollToPage(anchorPage)
        }
    }
    // A settled user-swipe tells the ViewModel to load that week.
    LaunchedEffect(pagerState) {
        // Sends the distance from the ViewModel's week, so landing on that week sends 0. Once the
        // ViewModel catches up, anchorPage equals the settled page and no further shift follows.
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
        // The arrows only move the pager. The settledPage collector then reports the shift, so
        // onShiftWeek is not called here.
        Arrow("‹", stringResource(R.string.cal_week_prev)) { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).testTag("week_pager"),
            beyondViewportPageCount = 1,
        ) { page ->
            val weekStart = anchorWeek.plusWeeks((page - 5000).toLong())
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                (0 until 7).forEach { i ->
                    val day = weekStart.plusDays(i.toLong())
                    val selected = day == state.selected
                    // Outlines `date` only when it isn't selected, since the selected fill already
                    // marks it.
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
                        // Day names follow the in-app language rather than the device locale.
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
                        // The tag embeds the ISO date, keeping each dot row uniquely addressable
                        // in tests.
                        Dots(day, state.week, state.members, "week_dot_$day", selected)
                    }
                }
            }
        }
        Arrow("›", stringResource(R.string.cal_week_next)) { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } }
    }
}
