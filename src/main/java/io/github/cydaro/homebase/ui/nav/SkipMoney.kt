package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel

/**
 * Adapts skipMoney to a (MoneyLine) -> Unit callback for the calendar UI.
 */
internal class SkipMoney(private val receiver: CalendarViewModel) : (MoneyLine) -> Unit {
    // The returned Job is dropped; callers only need a Unit callback.
    override fun invoke(line: MoneyLine) {
        receiver.skipMoney(line)
    }
}
