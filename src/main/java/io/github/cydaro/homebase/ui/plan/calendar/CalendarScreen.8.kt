package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.textPrimary
import java.time.LocalDate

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
    val resources = LocalContext.current.resources
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The heading is worded relative to today, so it reads from the passed date.
        Text(
            Calendar.label(resources, day.day, today),
            style = HbType.section, color = textPrimary,
            modifier = Modifier.padding(top = 8.dp),
        )
        // Holidays match on exact date; cards stack above money rows and entries in this order.
        holidays.filter { it.date == day.day }.forEach { HolidayCard(it, members) }
        // A school break appears only on its start day, not on every day it spans.
        school.filter { it.start == day.day }.forEach { SchoolBreakCard(it, members) }
        // Money rows are drawn as passed, with no date filter here, so the caller picks which day
        // they land on.
        MoneyDueRows(money, members, onMoney)
        DayRows(day.day, day.items, phone, busy, members, onOpen)
    }
}
