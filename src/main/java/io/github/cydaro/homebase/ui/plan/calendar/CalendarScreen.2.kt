package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.ZonedDateTime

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
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Every CalendarView entry gets a pill. Any entry other than Agenda takes the month
            // label, so a new view would need its own label here.
            CalendarView.entries.forEach { v ->
                val label = stringResource(if (v == CalendarView.Agenda) R.string.cal_agenda else R.string.cal_month)
                Text(
                    label,
                    color = if (v == state.view) {
                        // Only the selected pill's colours follow the dark theme. Unselected pills
                        // always use the same colours.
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

        // The offline notice sits above the view switch, so it shows in both Agenda and Month.
        if (state.offline) {
            Text(
                stringResource(R.string.cal_offline),
                color = hb.warn,
                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            )
        }

        when (state.view) {
            CalendarView.Agenda -> {
                WeekStrip(state, today, onPickDay, onShiftWeek)
                // The next-event card is skipped when there is no next occurrence.
                state.next?.let { NextCard(it, state.members, now, onOpen) }

                // The empty message checks only the agenda. On today, overdue money rows can still
                // render below it.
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
                    // Overdue money is shown only when the selected day is today. It sits above
                    // the day groups so each overdue item appears once, whatever its own day is.
                    MoneyDueRows(state.money.filter { it.overdue }, state.members, onMoney)
                }
                // Each group gets only the non-overdue money due on its own day. Non-overdue money
                // whose day has no agenda group is not shown in this view.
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

            // Month takes the whole state and places money itself.
            CalendarView.Month -> {
                MonthView(state, today, onPickDay, onShiftMonth, onOpen, onMoney)
            }
        }
    }
}
