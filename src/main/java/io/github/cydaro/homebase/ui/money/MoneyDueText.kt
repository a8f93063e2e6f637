package io.github.cydaro.homebase.ui.money

import android.content.res.Resources
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.i18n.AppLanguage
import java.time.LocalDate

/**
 * The wording the money widget and the dashboard's due-today list are built from.
 */
object MoneyDueText {

    /**
     * The soonest bill or obligation worth a nudge: anything overdue, or due
     * in the next week — pots excluded. Null when there is nothing to show.
     */
    fun widget(res: Resources, dues: List<MoneyDue>, today: LocalDate): WidgetMoney? {
        // The window is inclusive: with today on the 3rd, a bill due on the 10th still counts.
        // Overdue items sort first (true before false), then the earliest day. Same-day ties keep
        // their input order because the sort is stable.
        val next = dues
            .filter { !it.potDue && (it.overdue || it.day <= today.plusDays(7)) }
            .sortedWith(compareByDescending<MoneyDue> { it.overdue }.thenBy { it.day })
            .firstOrNull() ?: return null
        // Overdue is checked first, so an overdue item never gets the today or weekday wording.
        val line = when {
            next.overdue -> res.getString(R.string.money_widget_overdue)
            next.day == today -> res.getString(R.string.money_widget_today)
            else -> res.getString(
                R.string.money_widget_due,
                next.day.dayOfWeek.getDisplayName(AppLanguage.dayStyle, AppLanguage.locale),
            )
        }
        return WidgetMoney(next.line.name, line, next.overdue)
    }

    /**
     * Bills and obligations falling due today or already overdue — pots
     * excluded. Overdue first, then by date, then by line name.
     */
    fun today(dues: List<MoneyDue>, today: LocalDate): List<MoneyDue> = dues
        .filter { !it.potDue && (it.overdue || it.day == today) }
        .sortedWith(
            compareByDescending<MoneyDue> { it.overdue }
                .thenBy { it.day }
                .thenBy { it.line.name },
        )
}
