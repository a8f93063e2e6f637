package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.plan.ForEventDto
import io.github.cydaro.homebase.data.plan.ListItemEntity
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.plan.calendar.Calendar
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

/**
 * The Today screen's plan sections, computed as pure functions of the expanded occurrences, the list
 * items, the family and the day/time to evaluate at.
 */
object TodayPlan {

    const val SHOP_ROWS = 5

    /** Tomorrow preview starts in the evening. */
    const val EVENING = 18

    /** The distinct "now" days the Plan should re-evaluate as time passes. */
    fun days(ticks: Flow<ZonedDateTime>): Flow<LocalDate> =
        ticks.map { it.toLocalDate() }.distinctUntilChanged()

    /**
     * Today's events as display rows: occurrences covering [today], all-day ones first, then by start.
     * [now] decides whether each event is done and whether its packing still shows.
     */
    fun events(items: List<Occurrence>, family: Family?, today: LocalDate, now: ZonedDateTime): List<PlanEventRow> {
        // Without a family every member lookup misses, so attendee lists are empty and driver is
        // null.
        val members = family?.members.orEmpty()
        val byId = members.associateBy { it.id }
        return items
            .filter { today in Calendar.days(it) }
            .sortedWith(compareBy({ !it.allDay }, { it.start }))
            .map { o ->
                val who = o.forMemberIds.mapNotNull { byId[it] }
                // The driver is set only when exactly one known member is attached. Ids with no
                // matching member are dropped first. done is true once the end is at or before
                // now.
                PlanEventRow(
                    eventId = o.eventId,
                    occurrence = o.occurrence,
                    start = if (o.allDay) null else o.start.toLocalTime(),
                    title = o.title,
                    place = o.placeText,
                    forNames = who.map { PlanViewModel.firstName(it.displayName) },
                    face = who.singleOrNull(),
                    ended = !o.end.isAfter(now),
                    pack = if (packing(o, now)) pack(o) else emptyList(),
                    packChips = if (packing(o, now)) packChips(o) else emptyList(),
                )
            }
    }

    /**
     * Packing shows until a timed event starts; for an all-day event, until midday on its day.
     */
    private fun packing(o: Occurrence, now: ZonedDateTime): Boolean =
        now.isBefore(o.start) ||
            (o.allDay && now.toLocalDate() == o.start.toLocalDate() && now.hour < 12)

    /** The texts of the occurrence's BRING and BUY prep items. */
    fun pack(o: Occurrence): List<String> = bag(o).map { it.text }

    /** The BRING and BUY prep items as chips; the packed state is set only where the item can be packed. */
    fun packChips(o: Occurrence): List<PackChip> = bag(o).map {
        // packed is null whenever the item cannot be packed.
        PackChip(it.uuid, it.text, it.packed.takeIf { _ -> it.canPack })
    }

    /**
     * PAY and DO items never enter the bag.
     */
    private fun bag(o: Occurrence) =
        o.prepare.filter { it.kind == PrepKind.BRING || it.kind == PrepKind.BUY }

    /**
     * Tomorrow's events that have prep, shown from [EVENING] on: who it's for, what to buy, pay and do,
     * and the bag.
     */
    fun tomorrow(items: List<Occurrence>, family: Family?, now: ZonedDateTime): List<TomorrowRow> {
        // The preview starts at 18:00 exactly. Only events starting tomorrow are taken, so a
        // multi-day event that began earlier is not listed.
        if (now.hour < EVENING) return emptyList()
        val tomorrow = now.toLocalDate().plusDays(1)
        val members = family?.members.orEmpty()
        val byId = members.associateBy { it.id }
        return items
            .filter { it.prepare.isNotEmpty() && it.start.toLocalDate() == tomorrow }
            .sortedWith(compareBy({ !it.allDay }, { it.start }))
            .map { o ->
                val who = o.forMemberIds.mapNotNull { byId[it] }
                    .map { PlanViewModel.firstName(it.displayName) }
                TomorrowRow(
                    eventId = o.eventId,
                    occurrence = o.occurrence,
                    title = o.title,
                    who = who,
                    toBuy = o.prepare.filter { it.kind == PrepKind.BUY && it.state in setOf("to_buy", "off_list") }.map { it.text },
                    toPay = o.prepare.filter { it.kind == PrepKind.PAY && it.state == "to_pay" }.map { it.text },
                    jobs = o.prepare.filter { it.kind == PrepKind.DO && it.state == "open" }.map { p ->
                        val assignee = p.assigneeId?.let { byId[it] }
                        // With no assignee, or one not in the family, only the text remains and no
                        // separator is added.
                        listOfNotNull(p.text, assignee?.let { PlanViewModel.firstName(it.displayName) }).joinToString(" · ")
                    },
                    // The bag lists the BRING and BUY prep items.
                    pack = pack(o),
                    start = if (o.allDay) null else o.start.toLocalTime(),
                    packChips = packChips(o),
                )
            }
    }

    /**
     * "Coming up": events in the next [COMING_DAYS] days after [today] that still have any prep item
     * not ready, by start.
     */
    fun comingUp(items: List<Occurrence>, family: Family?, today: LocalDate): List<ComingRow> {
        val members = family?.members.orEmpty()
        val byId = members.associateBy { it.id }
        return items
            .filter {
                // The window excludes today and includes its last day. With today the 10th and
                // COMING_DAYS 3, the events kept run from the 11th to the 13th.
                val day = it.start.toLocalDate()
                day.isAfter(today) && !day.isAfter(today.plusDays(COMING_DAYS))
            }
            .filter { it.prepare.any { p -> !p.ready } }
            .sortedBy { it.start }
            .map { o ->
                ComingRow(
                    eventId = o.eventId,
                    occurrence = o.occurrence,
                    day = o.start.toLocalDate(),
                    title = o.title,
                    who = o.forMemberIds.mapNotNull { byId[it] }.map { PlanViewModel.firstName(it.displayName) },
                    buy = missing(o, PrepKind.BUY),
                    bring = missing(o, PrepKind.BRING),
                    jobs = missing(o, PrepKind.DO),
                    pay = missing(o, PrepKind.PAY),
                )
            }
    }

    const val COMING_DAYS = 3L

    private fun missing(o: Occurrence, kind: PrepKind): List<String> =
        o.prepare.filter { it.kind == kind && !it.ready }.map { it.text }

    /**
     * The open shopping items, sorted by need-by day (soonest first, none last), then by when they were
     * added: the total open count and the first [SHOP_ROWS] rows.
     */
    fun shopping(items: List<ListItemEntity>, family: Family?, today: LocalDate): Shopping {
        val byId = family?.members.orEmpty().associateBy { it.id }
        val me = family?.myMemberId
        // An unknown or malformed zone id makes ZoneId.of throw, so both a missing and a bad
        // family timezone fall back to the same zone. The zone only turns createdAt into a local
        // day.
        val zone = runCatching { ZoneId.of(family?.timezone ?: "Asia/Kuala_Lumpur") }
            .getOrDefault(ZoneId.of("Asia/Kuala_Lumpur"))
        // Malformed event JSON, an unparsable day, or a need-by day before today all leave forDay
        // null, so those rows sort with the undated ones at the end.
        val rows = items.filter { it.doneAt == null }
            .map { e ->
                val forDay = e.forEventJson
                    ?.let { runCatching { Json { ignoreUnknownKeys = true }.decodeFromString(ForEventDto.serializer(), it) }.getOrNull() }
                    ?.let { runCatching { LocalDate.parse(it.day) }.getOrNull() }
                    ?.takeIf { !it.isBefore(today) }
                val addedAt = e.createdAt
                    ?.let { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() }
                // Attribute only to someone else.
                val addedBy = (e.assigneeId ?: e.createdBy)?.takeIf { it != me }
                // The assignee wins over the creator. An addedAt after today gives addedDaysAgo 0
                // rather than a negative count.
                ShopRow(
                    listId = e.listId,
                    itemId = e.id,
                    text = e.text,
                    forDay = forDay,
                    waitedDays = addedAt?.let { ChronoUnit.DAYS.between(it, today).coerceAtLeast(0) },
                    who = addedBy?.let { byId[it]?.let { m -> PlanViewModel.firstName(m.displayName) } },
                    addedAt = e.createdAt,
                )
            }
            .sortedWith(compareBy({ it.forDay == null }, { it.forDay }, { it.addedAt == null }, { it.addedAt }))
        // count covers every open item while rows is capped. With 8 open items, count is 8 and
        // rows holds 5.
        return Shopping(open = rows.size, rows = rows.take(SHOP_ROWS))
    }

    /** Open DO jobs due today or earlier; a child sees only the jobs assigned to them. */
    fun jobs(items: List<Occurrence>, family: Family?, today: LocalDate): List<PlanRow> {
        val byId = family?.members.orEmpty().associateBy { it.id }
        val me = family?.members?.firstOrNull { it.isMe }
        val childProtection = me?.role == MemberRole.Child
        // Jobs without a due day are dropped, because a null dueOn makes the comparison null
        // rather than false. For a child, only jobs assigned to that child pass. With no member
        // flagged isMe, the filter is off and every job shows.
        return items
            .flatMap { o -> o.prepare.filter { it.kind == PrepKind.DO && it.state == "open" && it.dueOn?.isAfter(today) == false && (!childProtection || it.assigneeId == me?.id) }.map { p -> Triple(o, p, p.assigneeId?.let { byId[it] }) } }
            .map { (o, p, person) ->
                PlanRow(
                    listId = 0L,
                    itemId = p.uuid,
                    text = p.text,
                    whoName = person?.takeIf { !it.isMe }?.let { PlanViewModel.firstName(it.displayName) },
                    overdue = p.dueOn != today,
                    eventId = o.eventId,
                    prepUuid = p.uuid,
                )
            }
            .distinctBy { it.prepUuid }
    }

    /**
     * Not-done list items due today or yesterday (overdue), overdue first, then by text. Items without
     * a parsable due day are excluded.
     */
    fun rows(due: List<ListItemEntity>, family: Family?, today: LocalDate): List<PlanRow> {
        val byId = family?.members.orEmpty().associateBy { it.id }
        return due
            .mapNotNull { e ->
                val day = e.dueOn?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return@mapNotNull null
                // Only yesterday counts as overdue here. With today the 10th, an item due the 9th
                // is overdue, one due the 10th is not, and one due the 8th is dropped by the next
                // check.
                val overdue = day == today.minusDays(1)
                if (!(day == today || overdue) || e.doneAt != null) return@mapNotNull null
                val person = e.assigneeId?.let { byId[it] }
                PlanRow(
                    listId = e.listId,
                    itemId = e.id,
                    text = e.text,
                    whoName = person?.takeIf { !it.isMe }?.let { PlanViewModel.firstName(it.displayName) },
                    overdue = overdue,
                )
            }
            .sortedWith(compareByDescending<PlanRow> { it.overdue }.thenBy { it.text.lowercase() })
    }
}
