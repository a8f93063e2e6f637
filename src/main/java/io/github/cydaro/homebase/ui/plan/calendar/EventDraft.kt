package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.EventInput
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepInputDto
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.RepeatDto
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Fields a kind does not use are sent as null, so values left over from switching kinds are never
 * sent.
 */
fun PrepDraft.toDto(): PrepInputDto = PrepInputDto(
    uuid = uuid,
    kind = kind.wire,
    text = text.trim(),
    assigneeId = if (kind == PrepKind.DO) assigneeId else null,
    dueOn = if (kind == PrepKind.DO || kind == PrepKind.PAY) dueOn?.toString() else null,
    amountSen = if (kind == PrepKind.PAY) amountSen else null,
    link = if (kind == PrepKind.PAY || kind == PrepKind.DO) link else null,
)

/**
 * The editor's working copy of an event.
 *
 * An all-day editor value holds inclusive end dates, while the sent END is the day
 * AFTER the last day. The draft never holds that; [toInput] converts it, and [from]
 * converts it back.
 *
 * When `placeId` is set, the free-text place, address and pin are left unsent.
 */
data class EventDraft(
    val title: String,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val allDay: Boolean = false,
    val forIds: Set<Long> = emptySet(),
    val placeId: Long? = null,
    val placeText: String = "",
    val placeAddress: String = "",
    val pin: Pair<Double, Double>? = null,
    val repeat: RepeatDto? = null,
    val reminders: List<Int> = emptyList(),
    val notes: String = "",
    val prepare: List<PrepDraft> = emptyList(),
    val prepListId: Long? = null,
    /** Explicit buy-by date. Null = "the day before" derived from [start] (the default). */
    val prepBuyBy: LocalDate? = null,
    /** Whether this draft came from pasted text. */
    val fromPaste: Boolean = false,
) {
    /** The date the event's buy-by actually resolves to: the explicit pick, or the day before [start]. */
    val buyBy: LocalDate get() = prepBuyBy ?: start.toLocalDate().minusDays(1)
    /** The save request for this draft, with its times placed in [zone]. */
    fun toInput(
        zone: ZoneId,
        /** Whether this save carries the prepare items, their list and their buy-by date. */
        sendPrepare: Boolean = true,
    ): EventInput {
        // Any time of day left on an all-day draft is dropped, so the request always starts at
        // midnight.
        val startWall = if (allDay) start.toLocalDate().atStartOfDay() else start
        // The draft holds the inclusive last day, but the request's end is midnight after it. An
        // all-day event from the 5th to the 7th sends an end of the 8th at 00:00.
        val endWall = if (allDay) end.toLocalDate().plusDays(1).atStartOfDay() else end
        // Member ids and reminders are sorted, so the same selection yields the same request in
        // any order.
        return EventInput(
            title = title.trim(),
            notes = notes.trim().ifEmpty { null },
            startsAt = startWall.atZone(zone).format(ISO),
            endsAt = endWall.atZone(zone).format(ISO),
            allDay = allDay,
            placeId = placeId,
            placeText = if (placeId == null) placeText.trim().ifEmpty { null } else null,
            placeAddress = if (placeId == null) placeAddress.trim().take(300).ifEmpty { null } else null,
            placeLat = if (placeId == null) pin?.first else null,
            placeLng = if (placeId == null) pin?.second else null,
            forMemberIds = forIds.sorted(),
            repeat = repeat,
            reminders = reminders.sorted(),
            prepare = if (sendPrepare) prepare.map { it.toDto() } else null,
            prepListId = if (sendPrepare) prepListId else null,
            prepBuyBy = if (sendPrepare) prepBuyBy?.toString() else null,
            fromPaste = fromPaste,
        )
    }

    /** A user-visible reason this draft cannot be saved yet, or null. */
    fun problem(): Int? = when {
        // Checks run in order and only the first failing rule is reported, so a blank title hides
        // every later problem.
        title.isBlank() -> R.string.editor_need_title
        allDay && end.toLocalDate().isBefore(start.toLocalDate()) -> R.string.editor_end_before
        !allDay && !end.isAfter(start) -> R.string.editor_end_before
        // This counts whole 24-hour spans, so 31 days plus a few hours still passes.
        java.time.temporal.ChronoUnit.DAYS.between(start, end) > MAX_DAYS -> R.string.editor_too_long
        // An until value that cannot be parsed is not reported here.
        repeat?.until != null && runCatching { java.time.LocalDate.parse(repeat?.until) }.getOrNull()
            ?.isBefore(start.toLocalDate()) == true -> R.string.editor_until_before
        prepare.size > MAX_PREPARE -> R.string.prep_too_many
        prepare.any { it.text.isBlank() } -> R.string.prep_need_text
        // A repeating event may only carry bring items.
        repeat != null && prepare.any { it.kind != PrepKind.BRING } -> R.string.prep_repeat_only_bring
        // A missing amount counts as zero, so it is rejected.
        prepare.any { it.kind == PrepKind.PAY && (it.amountSen ?: 0L) <= 0L } -> R.string.prep_pay_amount
        else -> null
    }

    companion object {
        const val MAX_DAYS = 31L

        /** Up to this many prepare items per event. */
        const val MAX_PREPARE = 30

        /**
         * XXX writes the offset as +08:00, or as Z at zero offset. Seconds are always present and
         * fractions never are.
         */
        private val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ssXXX")

        /** A fresh one-hour event on [day], starting at the whole hour after the next hour from [now]. */
        fun new(day: LocalDate, now: LocalDateTime = LocalDateTime.now()): EventDraft {
            // At 14:20 this gives 15:00. At 23:30 the hour wraps to 00:00 and stays on [day], so
            // the start falls at that day's midnight rather than the next day.
            val start = day.atTime(now.toLocalTime().plusHours(1).truncatedTo(java.time.temporal.ChronoUnit.HOURS))
            return EventDraft(title = "", start = start, end = start.plusHours(1))
        }

        /**
         * This undoes toInput's all-day shift. A stored end of the 8th at 00:00 becomes the 7th,
         * which is the inclusive last day.
         */
        fun from(o: Occurrence): EventDraft = EventDraft(
            title = o.title,
            start = o.start.toLocalDateTime(),
            end = if (o.allDay) o.end.toLocalDateTime().minusDays(1) else o.end.toLocalDateTime(),
            allDay = o.allDay,
            forIds = o.forMemberIds.toSet(),
            placeId = o.placeId,
            placeText = o.placeText.orEmpty(),
            placeAddress = o.placeAddress.orEmpty(),
            pin = o.pin,
            repeat = o.repeat,
            reminders = o.reminders,
            notes = o.notes.orEmpty(),
            prepare = o.prepare.map {
                PrepDraft(
                    uuid = it.uuid, kind = it.kind, text = it.text,
                    assigneeId = it.assigneeId, dueOn = it.dueOn,
                    amountSen = it.amountSen, link = it.link,
                )
            },
            // Keeps the event's buy-by only when one was explicitly set.
            prepBuyBy = o.prepBuyBy.takeIf { o.prepBuyBySet },
        )
    }
}
