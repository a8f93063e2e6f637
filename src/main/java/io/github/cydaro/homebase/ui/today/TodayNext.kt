package io.github.cydaro.homebase.ui.today

import java.time.Duration
import java.time.LocalTime

/**
 * Picks the "Next" card. Scans TODAY for the next not-ended timed event (earliest start),
 * falling back to the first not-ended untimed one, and when nothing is left today, falls back
 * to TOMORROW's first event as a preview. Returns null when neither yields an event.
 * Pure — the [Next.whenIs] is derived from [now].
 */
object TodayNext {

    /** How soon the picked event starts, relative to now. */
    sealed interface When {
        data object Now : When
        data class Soon(val minutes: Long) : When
        data object Later : When

        /** Preview of tomorrow's first event. */
        data object Tomorrow : When

        /** Today's event without a start time. */
        data object AllDay : When
    }

    data class Next(
        val eventId: Long,

        val occurrence: String,
        val title: String,

        val start: LocalTime?,

        val who: List<String>,
        val place: String?,
        val pack: List<String>,
        val whenIs: When,

        /** Structured pack refs (optional). */
        val chips: List<PackChip> = emptyList(),
    )

    /** Events starting within this many minutes count as [When.Soon]. */
    const val SOON_MIN: Long = 180

    fun pick(today: List<PlanEventRow>, tomorrow: List<TomorrowRow>, now: LocalTime): Next? {
        // Ended events drop out; any timed event beats untimed ones, which fall back in list
        // order.
        val next = today.filter { !it.ended }.let { live ->
            live.filter { it.start != null }.minByOrNull { it.start!! }
                ?: live.firstOrNull()
        }
        if (next != null) {
            val whenIs = when {
                next.start == null -> When.AllDay
                // A start equal to now, or already passed while not ended, counts as Now, never
                // Soon(0).
                !next.start.isAfter(now) -> When.Now
                else -> {
                    // toMinutes truncates: 90 seconds away gives Soon(1); from 09:00, a 12:00
                    // start gives 180, still Soon, while 12:01 is Later.
                    val mins = Duration.between(now, next.start).toMinutes()
                    if (mins <= SOON_MIN) When.Soon(mins) else When.Later
                }
            }
            // Positional arguments must follow the Next constructor order.
            return Next(
                next.eventId, next.occurrence, next.title, next.start,
                next.forNames, next.place, next.pack, whenIs, next.packChips,
            )
        }
        // Tomorrow's pick is list order, not earliest start; place is always null.
        val first = tomorrow.firstOrNull() ?: return null
        return Next(
            eventId = first.eventId,
            occurrence = first.occurrence,
            title = first.title,
            start = first.start,
            who = first.who,
            place = null,
            pack = first.pack,
            whenIs = When.Tomorrow,
            chips = first.packChips,
        )
    }
}
