package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.ChangeKind
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.text.WhatsAppText
import java.time.ZoneId

/**
 * Turns a "reschedule / cancel" message into the events it might change and what each of them
 * would become.
 */
object EventChange {

    /** Ranked, distinct events [parsed] might change (best match first). Empty = ungrounded. */
    fun offers(
        parsed: ParsedMessage,
        text: String,
        shown: List<Occurrence>,
        zone: ZoneId,
    ): List<ChangeOffer> {
        val notice = WhatsAppText.strip(text).lowercase()
        val change = parsed.change
        val scored = shown.mapNotNull { occ -> score(occ.title, notice)?.let { occ to it } }
        val direct: List<Pair<ChangeOffer, Double>> = when (change?.kind) {
            // Without a target date no move is offered; a missing from-date matches any day.
            ChangeKind.MOVED -> {
                // Events on the moved-from day (when given) that aren't already on the new day.
                val real = scored.filter { (f, _) ->
                    change.to != null &&
                            (change.from == null || f.start.withZoneSameInstant(zone).toLocalDate() == change.from) &&
                            f.start.withZoneSameInstant(zone).toLocalDate() != change.to
                }
                real.map { (f, w) ->
                    ChangeOffer(ChangeKind.MOVED, f, newDate = change.to) to w
                }
            }
            // With no from-date, every matching event is offered for cancelling.
            ChangeKind.CANCELLED ->
                scored.filter { change.from == null || it.first.start.withZoneSameInstant(zone).toLocalDate() == change.from }
                    .map { (f, w) -> ChangeOffer(ChangeKind.CANCELLED, f) to w }
            // Date + clock → events on that day that are all-day or at a different time.
            else -> {
                // This needs exactly one date and a start time; otherwise there are no offers.
                val newDay = parsed.dates.singleOrNull()
                val newTime = parsed.start
                if (newDay == null || newTime == null) emptyList() else scored.filter { (f, _) ->
                    f.start.withZoneSameInstant(zone).toLocalDate() == newDay &&
                            (f.allDay || f.start.withZoneSameInstant(zone).toLocalTime() != newTime)
                }.map { (occ, w) ->
                    ChangeOffer(ChangeKind.TIME, occ, newDate = newDay, newStart = newTime, newEnd = parsed.end) to w
                }
            }
        }
        // Sorting before distinctBy keeps each event's highest-scoring offer, such as for a
        // repeating event shown several times.
        return direct.sortedByDescending { it.second }.distinctBy {
            it.first.occurrence.eventId
        }.map { it.first }
    }

    /** What accepting the offer would write onto the event (for the sheet to show). */
    fun updated(o: ChangeOffer): EventDraft? {
        val base = EventDraft.from(o.occurrence)
        // No new date means nothing to write, as with every cancel offer built here.
        val day = o.newDate ?: return null
        return when (o.kind) {
            ChangeKind.MOVED -> {
                // The event keeps its own clock time on the new day.
                val s = day.atTime(base.start.toLocalTime())
                base.moveStart(s)
            }
            ChangeKind.CANCELLED -> null // nothing to fill in — cancelling is deleting
            ChangeKind.TIME -> {
                val st = o.newStart ?: return null
                val s = day.atTime(st)
                // A missing end, or one not after the start, becomes start plus one hour, so 14:00
                // to 13:00 gives 14:00–15:00.
                val e = o.newEnd?.let { day.atTime(it) }?.takeIf { it.isAfter(s) } ?: s.plusHours(1)
                base.copy(start = s, end = e, allDay = false)
            }
        }
    }

    /** Share of the title's meaningful words found as whole words in [text]; null below 0.6. */
    private fun score(eventTitle: String, text: String): Double? {
        val t = WhatsAppText.strip(eventTitle).lowercase()
        val words = t.split(Regex("[^\\p{L}\\p{N}]+"))
            .filter { it.length >= 3 && it !in STOP }
        if (words.isEmpty()) return null
        val hits = words.filter {
            // A word inside a longer one, like "art" in "party", does not count.
            Regex("(?<![\\p{L}\\p{N}])" + Regex.escape(it) + "(?![\\p{L}\\p{N}])").containsMatchIn(text)
        }
        // Example: title words mesyuarat and pibg, with only pibg in the text, give 1/2 = 0.5, so
        // no match.
        val ratio = hits.size.toDouble() / words.size
        return if (ratio >= 0.6) ratio else null
    }

    // Common words that on their own never tie a message to an event.
    private val STOP = setOf(
        "dan", "untuk", "yang", "pada",
        "the", "and", "for", "tahun", "kelas",
    )
}
