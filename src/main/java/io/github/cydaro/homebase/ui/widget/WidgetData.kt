package io.github.cydaro.homebase.ui.widget

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.ui.money.WidgetMoney
import java.time.ZonedDateTime

/**
 * What the home-screen widget shows from the plan, worked out as a pure
 * function of the calendar; the Glance view only draws.
 */
data class WidgetData(
    /** The soonest occurrence, through tomorrow, that has not ended yet. */
    val next: Occurrence?,
    /** Things still to bring to the events starting tomorrow. */
    val packTomorrow: Int,
    /** The first of tomorrow's events with something still to bring. */
    val packEvent: Occurrence?,
    val shoppingOpen: Int,
    val signedIn: Boolean,
    /** The shopping rows the list widget draws. */
    val shoppingItems: List<WidgetItem> = emptyList(),
    /** What the money widget shows, if anything. */
    val moneyDue: WidgetMoney? = null,
) {
    companion object {
        /** The most rows a widget shows. */
        const val MAX_ITEMS = 30

        /** What the list widget actually shows: a screenful, not the list. */
        fun <T> itemsToShow(items: List<T>): List<T> = items.take(MAX_ITEMS)

        /**
         * "Next" is the earliest occurrence that starts no later than
         * tomorrow and has not ended yet, so only an event that is over
         * is out of play. The packing count covers the events that start
         * tomorrow.
         */
        fun of(
            now: ZonedDateTime,
            occurrences: List<Occurrence>,
            shoppingOpen: Int,
            signedIn: Boolean,
        ): WidgetData {
            // Tomorrow's date, taken in the zone of now. "Through tomorrow" means an event may
            // start any time up to tomorrow's end: for Monday 20:00, Tuesday 23:00 counts but
            // Wednesday 00:30 does not.
            val date = now.toLocalDate().plusDays(1)
            // Keeps events already under way. An event ending exactly at now is out, because its
            // end must be strictly after now. The result is null when nothing qualifies.
            val next = occurrences
                .filter { it.end.isAfter(now) && !it.start.toLocalDate().isAfter(date) }
                .minByOrNull { it.start }
            // Only events starting tomorrow, not today. They are sorted by start so that packEvent
            // is the earliest of them with something left to bring.
            val sameDay = occurrences
                .filter { it.start.toLocalDate() == date }
                .sortedBy { it.start }
            // Totals across all of tomorrow's events, so it is zero when there are none.
            val packTomorrow = sameDay.sumOf { it.toPack() }
            return WidgetData(
                next = next,
                packTomorrow = packTomorrow,
                packEvent = sameDay.firstOrNull { it.toPack() > 0 },
                shoppingOpen = shoppingOpen,
                signedIn = signedIn,
            )
        }

        /** The live family, or the saved one when there is none. */
        fun family(live: Family?, saved: Family?): Family? = live ?: saved

        /** The things still to pack: items to bring that are not ready yet. */
        private fun Occurrence.toPack(): Int =
            prepare.count { it.kind == PrepKind.BRING && !it.ready }
    }
}
