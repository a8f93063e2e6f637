package io.github.cydaro.homebase.ui.today

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import io.github.cydaro.homebase.R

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
    // Match the exact occurrence first, since rows can share an eventId and differ only by
    // occurrence.
    val exact = dayEvents.firstOrNull {
        it.eventId == next.eventId && it.occurrence == next.occurrence
    }
    if (exact != null) {
        onOpenEvent(exact)
        return
    }
    // With no matching occurrence, fall back to the first master row with this eventId.
    val master = masterRows.firstOrNull { it.eventId == next.eventId }
    if (master != null) {
        onOpenMaster(master)
        return
    }
    onOpenUnknown()
}

/**
 * count is passed twice: once to pick the plural form, once as the format argument.
 */
@Composable
private fun pluralStringResource(count: Int): String =
    pluralStringResource(
        R.plurals.kids_without_phones,
        count,
        count,
    )

private fun comingObject(r: ComingRow): Int = when {
    // Coin only when pay is the sole item; otherwise buy outranks bring, then jobs.
    r.pay.isNotEmpty() && r.buy.isEmpty() && r.bring.isEmpty() -> R.drawable.hb3d_coin
    r.buy.isNotEmpty()  -> R.drawable.hb3d_shopping_cart
    r.bring.isNotEmpty() -> R.drawable.hb3d_backpack
    r.jobs.isNotEmpty() -> R.drawable.hb3d_pencil
    else                -> R.drawable.hb3d_spiral_calendar
}
