package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.plan.Busy
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.SchoolHoliday

/** Holidays, phone events with busy blocks, and dues as one triple. */
internal fun holidayPhoneMoney(
    holidays: Pair<List<Holiday>, List<SchoolHoliday>>,
    phone: Pair<List<PhoneEvent>, List<Busy>>,
    dues: List<MoneyDue>,
) = Triple(holidays, phone, dues)
