package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.text.WhatsAppText
import java.time.ZoneId

/** Did you mean an event already on the board? Same moment + same people + same
 *  event. The moment compares as an instant; an all-day event uses the start of
 *  its day. */
object SameEvent {
    fun find(draft: EventDraft, shown: List<Occurrence>, zone: ZoneId): Occurrence? {
        // An all-day draft's time of day is dropped, so 14:30 becomes 00:00 on the same date.
        val started = if (draft.allDay) draft.start.toLocalDate().atStartOfDay() else draft.start
        val instant = started.atZone(zone).toInstant()
        val titled = title(draft.title)
        // Members compare as sets, so order and duplicate ids never matter; the first match wins.
        return shown.firstOrNull { o ->
            o.allDay == draft.allDay &&
                o.start.toInstant() == instant &&
                o.forMemberIds.toSet() == draft.forIds &&
                title(o.title) == titled
        }
    }

    /** Title with formatting stripped, whitespace collapsed and lowercased. */
    fun title(text: String) =
        WhatsAppText.strip(text).trim().replace(Regex("\\s+"), " ").lowercase()
}
