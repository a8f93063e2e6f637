/*
 * Draws a two-segment hub whose selected segment lives in one saveable state value, and that value
 * drives everything else. It picks the header icon, highlights one entry of the segmented switch,
 * and chooses which content composable fills the scrolling column. It also sets the label, tag and
 * handler of the single add button. Lists content gets the lists state and its two callbacks,
 * while Calendar content gets the calendar state plus callbacks unpacked from calendarActions. The
 * button sits in the outer Box beside the column, so it stays fixed while the content scrolls.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.AddFab
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.nav.TabAddOrFab
import io.github.cydaro.homebase.ui.plan.calendar.CalendarScreen
import io.github.cydaro.homebase.ui.plan.calendar.CalendarUiState
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Plan — one hub holding the **Calendar** and the **Lists**. A
 * Calendar/Lists segmented switch moves between them over the same dark canvas.
 */
@Composable
fun PlanScreen(
    lists: ListsUiState,
    onOpenList: (Long) -> Unit,
    onNewList: () -> Unit,
    initialSegment: PlanSegment = PlanSegment.Calendar,
    calendar: CalendarUiState = CalendarUiState(),
    calendarActions: CalendarActions = CalendarActions(),
) {
    // rememberSaveable keeps the chosen segment across configuration changes. initialSegment is
    // read only when the state is first created, so a caller passing a different value later does
    // not switch the segment.
    var segment by rememberSaveable { mutableStateOf(initialSegment) }

    Box(Modifier.fillMaxSize().background(night), contentAlignment = Alignment.TopStart) {
        // The 180.dp bottom padding exceeds the add button's 92.dp bottom offset, so the last
        // content can be scrolled up past the area the overlaid button covers.
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 180.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.plan_title),
                    Modifier.weight(1f),
                    color = textPrimary,
                    style = HbType.title,
                )
                // The header icon follows the segment: the memo drawable for Lists and the spiral
                // calendar for any other segment.
                Hb3D(if (segment == PlanSegment.Lists) R.drawable.hb3d_memo else R.drawable.hb3d_spiral_calendar, 52.dp)
            }

            // Calendar | Lists segmented control.
            Row(
                Modifier.fillMaxWidth().clip(HbShape.row).background(cardRaised).padding(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Entries are walked in enum declaration order, so the switch's left-to-right
                // order follows PlanSegment. The label choice maps every entry other than Calendar
                // to the Lists string.
                for (s in PlanSegment.entries) {
                    val selected = s == segment
                    val label = stringResource(
                        if (s == PlanSegment.Calendar) R.string.plan_calendar else R.string.plan_lists,
                    )
                    // clip comes before background and clickable, so both the highlight and the
                    // touch ripple take the rounded shape. padding comes after clickable, so the
                    // whole padded area is tappable. Tapping writes segment, which recomposes this
                    // screen with the new content and highlight. The semantics block reports the
                    // selected state to accessibility services.
                    Text(
                        label,
                        Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) cardDark else Color.Transparent)
                            .semantics(mergeDescendants = false) { this.selected = selected }
                            .clickable { segment = s }
                            .padding(vertical = 10.dp),
                        color = if (selected) textPrimary else textSecondary,
                        textAlign = TextAlign.Center,
                        style = HbType.meta.copy(fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold),
                    )
                }
            }

            // The when covers both enum entries, and the column's scroll state is shared by
            // whichever content is shown.
            when (segment) {
                PlanSegment.Lists -> ListsScreen(lists, onOpenList, onNewList)
                PlanSegment.Calendar -> CalendarScreen(
                    state = calendar,
                    onView = calendarActions.onView,
                    onPickDay = calendarActions.onPickDay,
                    onShiftWeek = calendarActions.onShiftWeek,
                    onShiftMonth = calendarActions.onShiftMonth,
                    onOpen = calendarActions.onOpen,
                    onMoney = calendarActions.onMoney,
                )
            }
        }
        // One add FAB for the active segment.
        val isLists = segment == PlanSegment.Lists
        // Label, tag and handler are all derived from isLists, so the button always matches the
        // visible segment.
        val addLabel = stringResource(if (isLists) R.string.list_new else R.string.cal_new_event)
        // On the Calendar segment the add action comes from calendarActions.onNew rather than a
        // direct parameter, unlike the Lists case.
        val onAdd = if (isLists) onNewList else calendarActions.onNew
        TabAddOrFab(onAdd) {
            AddFab(
                addLabel,
                if (isLists) "new_list_fab" else "new_event_fab",
                onAdd,
                Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(end = 18.dp, bottom = 92.dp),
            )
        }
    }
}
