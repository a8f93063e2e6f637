/*
 * The plan endpoints of the replacement of the app's server, for runs and tests here: lists and
 * their item ops (idempotent per client item id), the family's shopping list; events with their
 * repeats expanded into occurrences, edits and deletes of one, following or all occurrences, the
 * prepare checklist (buy lines go onto the event's list), busy blocks, notice reports, and the public and
 * school holidays of the members' states from stubs/server/holidays.tsv.
 */
package io.github.cydaro.homebase.stubs.server

import java.io.File
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters

/** The fields of an event that one occurrence may change on its own. */
private val EVENT_KEYS = listOf(
    "title", "notes", "starts_at", "ends_at", "all_day", "place_id", "place_text", "place_address", "place_lat", "place_lng",
    "for_member_ids", "reminders",
)

private val DAYS = mapOf(
    "MO" to DayOfWeek.MONDAY, "TU" to DayOfWeek.TUESDAY, "WE" to DayOfWeek.WEDNESDAY, "TH" to DayOfWeek.THURSDAY,
    "FR" to DayOfWeek.FRIDAY, "SA" to DayOfWeek.SATURDAY, "SU" to DayOfWeek.SUNDAY,
)

/** The state a new prepare line starts in, by kind. */
private val FIRST_STATE = mapOf("buy" to "to_buy", "bring" to "have", "do" to "todo", "pay" to "to_pay")

private val READY = setOf("got", "have", "done", "paid", "packed")

internal fun Routes.planRoutes(s: Store) {
    on("GET", "api/lists") { c ->
        val lists = s.lists.values.filter { it["_family"] == c.familyId }
        val ids = lists.map { it["id"] }
        rec(
            "lists" to lists.map { listView(s, it) },
            "due" to s.items.values.filter { it["list_id"] in ids && live(it) && it["done_at"] == null && it["due_on"] != null },
            "suggestions" to s.added[c.familyId].orEmpty().filter { it.value >= 2 }.entries
                .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key }).take(50)
                .map { rec("text" to it.key, "count" to it.value) },
        )
    }

    on("POST", "api/lists") { c ->
        val list = rec("id" to s.nextId(), "created_by" to c.member["id"], "for_member_ids" to emptyList<Long>(),
            "place_ids" to emptyList<Long>(), "_family" to c.familyId)
        list["name"] = need(c.body.s("name")?.trim()?.ifEmpty { null }, "The name")
        list["emoji"] = c.body.s("emoji")
        s.lists[list.l("id")!!] = list
        listChanged(c, list)
        listView(s, list)
    }

    on("PATCH", "api/lists/*") { c ->
        val list = list(c, c.id())
        list["name"] = need(c.body.s("name")?.trim()?.ifEmpty { null }, "The name")
        list["emoji"] = c.body.s("emoji")
        listChanged(c, list)
        listView(s, list)
    }

    on("DELETE", "api/lists/*") { c ->
        val list = list(c, c.id())
        s.lists.remove(c.id())
        s.items.values.removeIf { it["list_id"] == list["id"] }
        if (c.family["shopping_list_id"] == list["id"]) c.family["shopping_list_id"] = null
        listChanged(c, list)
    }

    on("GET", "api/lists/*/items") { c ->
        val list = list(c, c.id())
        rec("items" to s.items.values.filter { it["list_id"] == list["id"] && live(it) })
    }

    on("POST", "api/lists/*/ops") { c ->
        val list = list(c, c.id())
        val ops = c.body.recs("ops")
        if (ops.size > 100) throw Fail(422, "invalid", "Send at most 100 changes at once.")
        val me = c.member["id"]
        val touched = linkedMapOf<String, Rec>()
        for (op in ops) {
            val id = need(op.s("item"), "item")
            val at = Instant.parse(op.s("at")).toString()
            if (op.s("op") == "add") {
                // An item that exists already was added by an earlier send of this op.
                if (id in s.items) continue
                val text = need(op.s("text")?.trim()?.ifEmpty { null }, "The text")
                s.items[id] = rec(
                    "id" to id, "list_id" to list["id"], "text" to text, "position" to (op.d("position") ?: 0.0),
                    "created_by" to me, "created_at" to at, "remind" to false, "cleared" to false, "deleted" to false,
                )
                s.added.getOrPut(c.familyId) { mutableMapOf() }.merge(text, 1, Int::plus)
                touched[id] = s.items.getValue(id)
                continue
            }
            // Ops on an item this list doesn't hold (gone, or never added) change nothing.
            val item = s.items[id]?.takeIf { it["list_id"] == list["id"] } ?: continue
            when (op.s("op")) {
                "text" -> item["text"] = need(op.s("text")?.trim()?.ifEmpty { null }, "The text")
                "done" -> {
                    val done = need(op.b("done"), "done")
                    item["done_at"] = if (done) at else null
                    item["done_by"] = if (done) me else null
                    if (done && item["assignee_id"] != null) {
                        s.pushTo(
                            s.othersOf(c.familyId, c.member),
                            mapOf("type" to "task_done", "item" to id, "member_name" to c.member["display_name"],
                                "text" to item["text"], "list_name" to list["name"]),
                        )
                    }
                }
                "assign" -> {
                    item["assignee_id"] = op.l("assignee_id")?.let { s.memberIn(c.familyId, it)["id"] }
                    item["due_on"] = op.s("due_on")?.let { LocalDate.parse(it).toString() }
                    item["remind"] = op.b("remind") ?: false
                    item["assigned_by"] = if (item["assignee_id"] != null) me else null
                }
                "delete" -> item["deleted"] = true
                "clear" -> if (item["done_at"] != null) item["cleared"] = true
                else -> throw Fail(422, "invalid", "Unknown change ${op.s("op")}.")
            }
            touched[id] = item
        }
        list["_active_by"] = me
        list["_active_at"] = Store.now()
        if (touched.isNotEmpty()) listChanged(c, list)
        rec("items" to touched.values.toList())
    }

    on("PUT", "api/lists/*/places") { c ->
        val list = list(c, c.id())
        list["place_ids"] = c.body.ids("place_ids").map { place(c, it).l("id")!! }.distinct().sorted()
        listChanged(c, list)
        listView(s, list)
    }

    on("PUT", "api/family/shopping-list") { c ->
        c.family["shopping_list_id"] = list(c, c.body.l("list_id"))["id"]
        Unit
    }

    on("GET", "api/events") { c ->
        val first = LocalDate.parse(c.query["from"])
        val last = LocalDate.parse(c.query["to"])
        val from = first.atStartOfDay(Store.ZONE).toInstant()
        val to = last.plusDays(1).atStartOfDay(Store.ZONE).toInstant()
        rec(
            "occurrences" to s.events.values.filter { it["_family"] == c.familyId }.flatMap { occurrences(c, it, from, to) },
            "holidays" to holidays(c, "holiday_state", setOf("public", "tentative"), first, last).map { (line, ids) ->
                val nationwide = line[3] == "*"
                rec(
                    "date" to line[1], "name" to line[4], "nationwide" to nationwide,
                    "states" to if (nationwide) emptyList() else line[3].split(' '), "member_ids" to ids,
                    "tentative" to (line[0] == "tentative"),
                )
            },
            "school_holidays" to holidays(c, "school_state", setOf("term", "festive"), first, last).map { (line, ids) ->
                rec("name" to line[4], "kind" to line[0], "starts_on" to line[1], "ends_on" to line[2], "member_ids" to ids)
            },
            "busy" to s.membersOf(c.familyId).flatMap { m ->
                s.busy[m.l("id")].orEmpty()
                    .filter { Instant.parse(it.s("start")).isBefore(to) && Instant.parse(it.s("end")).isAfter(from) }
                    .map { rec("member_id" to m["id"], "start" to it["start"], "end" to it["end"]) }
            },
        )
    }

    on("POST", "api/events") { c ->
        val event = rec(
            "id" to s.nextId(), "created_by" to c.member["id"], "_family" to c.familyId, "_prepare" to mutableListOf<Rec>(),
            "_packs" to linkedMapOf<String, Rec>(), "_edits" to linkedMapOf<String, Rec>(), "_gone" to mutableSetOf<String>(),
        )
        readEvent(c, event)
        if (c.body.b("from_paste") == true) {
            // A pasted event the family already has is answered with the one it has.
            s.events.values.firstOrNull {
                it["_family"] == c.familyId && it.s("title").orEmpty().trim().equals(event.s("title")!!.trim(), ignoreCase = true) &&
                    it["starts_at"] == event["starts_at"] && it["ends_at"] == event["ends_at"]
            }?.let { return@on firstOccurrence(c, it).apply { put("already_in_calendar", true) } }
        }
        s.events[event.l("id")!!] = event
        if ("prepare" in c.body) savePrepare(c, event, c.body.recs("prepare"), emptyList())
        eventsChanged(c)
        firstOccurrence(c, event)
    }

    on("PATCH", "api/events/*") { c ->
        val event = editableEvent(c)
        val key = occurrenceKey(event, c.query["occurrence"])
        var changed = event
        when (c.query["scope"]) {
            "one" -> {
                val edit = rec()
                readEvent(c, edit)
                edit.keys.retainAll(EVENT_KEYS.toSet())
                edits(event)[key] = edit
            }
            "all" -> moveSeries(c, event, key)
            "following" -> if (key == event["starts_at"]) {
                moveSeries(c, event, key)
            } else {
                // The series ends before this occurrence, and a new one starts here.
                event["_before"] = key
                changed = rec(
                    "id" to s.nextId(), "created_by" to event["created_by"], "_family" to c.familyId,
                    "_prepare" to prepare(event).map { LinkedHashMap(it) }.toMutableList(), "_packs" to linkedMapOf<String, Rec>(),
                    "_edits" to linkedMapOf<String, Rec>(), "_gone" to mutableSetOf<String>(),
                )
                readEvent(c, changed)
                s.events[changed.l("id")!!] = changed
            }
            else -> throw Fail(422, "invalid", "The scope must be one, following or all.")
        }
        if ("prepare" in c.body) savePrepare(c, changed, c.body.recs("prepare"), emptyList())
        eventsChanged(c)
    }

    on("DELETE", "api/events/*") { c ->
        val event = editableEvent(c)
        val key = occurrenceKey(event, c.query["occurrence"])
        when (c.query["scope"]) {
            "one" -> gone(event) += key
            "following" -> if (key == event["starts_at"]) s.events.remove(event.l("id")) else event["_before"] = key
            "all" -> s.events.remove(event.l("id"))
            else -> throw Fail(422, "invalid", "The scope must be one, following or all.")
        }
        eventsChanged(c)
    }

    on("PUT", "api/events/*/prepare") { c ->
        val event = event(c, c.id())
        savePrepare(c, event, c.body.recs("prepare"), (c.body["add_again"] as List<*>?).orEmpty().map { it as String })
        eventsChanged(c)
    }

    on("POST", "api/events/*/prepare/*/done") { c ->
        val event = event(c, c.id())
        val item = prepItem(event, c.arg(1))
        val done = need(c.body.b("done"), "done")
        item["done_at"] = if (done) Store.now() else null
        item["done_by"] = if (done) c.member["id"] else null
        when (item["kind"]) {
            "buy" -> {
                item["state"] = if (done) "got" else "to_buy"
                s.items[item.s("uuid")]?.let { line ->
                    line["done_at"] = item["done_at"]
                    line["done_by"] = item["done_by"]
                    s.lists[line.l("list_id")]?.let { listChanged(c, it) }
                }
            }
            "pay" -> item["state"] = if (done) "paid" else "to_pay"
            "do" -> item["state"] = if (done) "done" else "todo"
        }
        eventsChanged(c)
        prepareView(c, event, nextOccurrence(event).toString()).first { it["uuid"] == item["uuid"] }
    }

    on("POST", "api/events/*/prepare/*/pack") { c ->
        val event = event(c, c.id())
        val item = prepItem(event, c.arg(1))
        if (item["kind"] != "bring") throw Fail(422, "invalid", "Only things to bring are packed.")
        val key = occurrenceKey(event, c.body.s("occurrence"))
        val packed = need(c.body.b("packed"), "packed")
        @Suppress("UNCHECKED_CAST")
        (event["_packs"] as Rec)["$key/${item["uuid"]}"] =
            rec("state" to if (packed) "packed" else "to_pack", "by" to c.member["id"], "at" to Store.now())
        eventsChanged(c)
        prepareView(c, event, key).first { it["uuid"] == item["uuid"] }
    }

    on("PUT", "api/me/busy") { c ->
        s.busy[c.member.l("id")!!] = c.body.recs("blocks").map {
            val start = Instant.parse(it.s("start"))
            val end = Instant.parse(it.s("end"))
            require(!end.isBefore(start))
            rec("start" to start.toString(), "end" to end.toString())
        }
        eventsChanged(c)
    }

    on("POST", "api/notice-reports") { c ->
        val text = need(c.body.s("text")?.ifBlank { null }, "The text").also { require(it.length <= 10_000) }
        s.notices += rec("text" to text, "source" to (c.body.s("source") ?: "text"), "member_id" to c.member["id"], "at" to Store.now())
        Unit
    }
}

/**
 * Malaysia's public and school holidays (stubs/server/holidays.tsv), one line each of kind, first day,
 * last day, states (or * for the whole country) and name.
 */
private val HOLIDAYS: List<List<String>> by lazy {
    File("stubs/server/holidays.tsv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split('\t') }
}

/**
 * The [HOLIDAYS] lines of [kinds] that meet [first]..[last], each with the family's members whose state
 * under [key] it covers; a state's line that covers no member is left out.
 */
private fun holidays(c: Call, key: String, kinds: Set<String>, first: LocalDate, last: LocalDate): List<Pair<List<String>, List<Any?>>> =
    HOLIDAYS.filter { it[0] in kinds && !LocalDate.parse(it[1]).isAfter(last) && !LocalDate.parse(it[2]).isBefore(first) }
        .map { line -> line to c.s.membersOf(c.familyId).filter { it[key] in line[3].split(' ') }.map { it["id"] } }
        .filter { (line, ids) -> line[3] == "*" || ids.isNotEmpty() }

/** Items not deleted or cleared away. */
private fun live(item: Map<String, Any?>): Boolean = item["deleted"] != true && item["cleared"] != true

/** The open items of a list: the ones still to do. */
internal fun openItems(s: Store, listId: Long): List<Rec> =
    s.items.values.filter { it["list_id"] == listId && live(it) && it["done_at"] == null }

private fun list(c: Call, id: Long?): Rec =
    c.s.lists[id]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "This list is gone.")

private fun listView(s: Store, list: Rec): Rec {
    val items = s.items.values.filter { it["list_id"] == list["id"] && live(it) }
    // Someone who changed the list in the last ten minutes is still at it.
    val active = list.s("_active_at")?.takeIf { Instant.parse(it).isAfter(Instant.now().minusSeconds(600)) }
    return LinkedHashMap(list).apply {
        put("left", items.count { it["done_at"] == null })
        put("done", items.count { it["done_at"] != null })
        put("next_due", items.filter { it["done_at"] == null }.mapNotNull { it.s("due_on") }.minOrNull())
        put("active", active?.let { rec("member_id" to list["_active_by"], "at" to it) })
    }
}

private fun listChanged(c: Call, list: Rec) =
    c.s.broadcast(c.familyId, "list.changed", rec("list_id" to list["id"], "member_id" to c.member["id"]))

private fun eventsChanged(c: Call) = c.s.broadcast(c.familyId, "events.changed", rec("member_id" to c.member["id"]))

private fun event(c: Call, id: Long): Rec =
    c.s.events[id]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "This event is gone.")

/** The event of the path, if the caller may change it: grown-ups may, and children their own. */
private fun editableEvent(c: Call): Rec {
    val event = event(c, c.id())
    if (!canEdit(c, event)) throw Fail(403, "forbidden", "Ask a grown-up to change this event.")
    return event
}

private fun canEdit(c: Call, event: Rec): Boolean = c.role != "child" || event["created_by"] == c.member["id"]

@Suppress("UNCHECKED_CAST")
private fun prepare(event: Rec): MutableList<Rec> = event["_prepare"] as MutableList<Rec>

@Suppress("UNCHECKED_CAST")
private fun edits(event: Rec): MutableMap<String, Rec> = event["_edits"] as MutableMap<String, Rec>

@Suppress("UNCHECKED_CAST")
private fun gone(event: Rec): MutableSet<String> = event["_gone"] as MutableSet<String>

/** Copies an EventInput body into [event]; what the body leaves out is cleared. */
private fun readEvent(c: Call, event: Rec) {
    val body = c.body
    event["title"] = need(body.s("title")?.trim()?.ifEmpty { null }, "The title")
    for (k in EVENT_KEYS.drop(1)) event[k] = body[k]
    event["starts_at"] = Instant.parse(body.s("starts_at")).toString()
    event["ends_at"] = Instant.parse(body.s("ends_at")).toString()
    require(!Instant.parse(event.s("ends_at")).isBefore(Instant.parse(event.s("starts_at"))))
    event["all_day"] = body.b("all_day") ?: false
    event["for_member_ids"] = body.ids("for_member_ids").map { c.s.memberIn(c.familyId, it).l("id")!! }
    event["reminders"] = body["reminders"] ?: emptyList<Long>()
    event["place_id"] = body.l("place_id")?.let { place(c, it)["id"] }
    event["repeat"] = body["repeat"]
    event["prep_list_id"] = body.l("prep_list_id")?.let { list(c, it)["id"] }
    event["prep_buy_by"] = body.s("prep_buy_by")?.let { LocalDate.parse(it).toString() }
    // A repeat that can't be expanded fails here, while the request is read.
    starts(event, Instant.parse(event.s("starts_at")).plusSeconds(1)).toList()
}

/** Edits every occurrence: the series moves by as much as the edited occurrence moved. */
private fun moveSeries(c: Call, event: Rec, key: String) {
    val moved = Duration.between(Instant.parse(key), Instant.parse(c.body.s("starts_at")))
    val start = Instant.parse(event.s("starts_at")).plus(moved)
    readEvent(c, event)
    val length = Duration.between(Instant.parse(event.s("starts_at")), Instant.parse(event.s("ends_at")))
    event["starts_at"] = start.toString()
    event["ends_at"] = start.plus(length).toString()
    // Exceptions are kept by the starts they belong to, which a move changes.
    if (!moved.isZero) {
        edits(event).clear()
        gone(event).clear()
    }
}

/** The original starts of [event]'s occurrences before [end], in order. */
private fun starts(event: Map<String, Any?>, end: Instant): Sequence<Instant> {
    val first = Instant.parse(event.s("starts_at")).atZone(Store.ZONE)
    @Suppress("UNCHECKED_CAST")
    val repeat = event["repeat"] as Map<String, Any?>?
    val all: Sequence<ZonedDateTime> = when (repeat?.s("freq")) {
        null -> sequenceOf(first)
        "daily" -> generateSequence(first) { it.plusDays(1) }
        "weekly" -> {
            val days = (repeat["days"] as List<*>?).orEmpty().map { DAYS.getValue(it as String) }
            if (days.isEmpty()) {
                generateSequence(first) { it.plusWeeks(1) }
            } else {
                generateSequence(first) { it.plusDays(1) }.filter { it == first || it.dayOfWeek in days }
            }
        }
        "monthly" -> if (repeat.s("monthly") == "weekday") {
            // The same weekday of the month: the second Tuesday stays the second Tuesday.
            val nth = (first.dayOfMonth - 1) / 7 + 1
            generateSequence(0L) { it + 1 }.mapNotNull { n ->
                val month = first.plusMonths(n)
                month.with(TemporalAdjusters.dayOfWeekInMonth(nth, first.dayOfWeek)).takeIf { it.month == month.month }
            }
        } else {
            // The same day of the month; months without it are skipped.
            generateSequence(0L) { it + 1 }.map { first.plusMonths(it) }.filter { it.dayOfMonth == first.dayOfMonth }
        }
        "yearly" -> generateSequence(0L) { it + 1 }.map { first.plusYears(it) }.filter { it.dayOfMonth == first.dayOfMonth }
        else -> throw IllegalArgumentException("freq")
    }
    val until = repeat?.s("until")?.let(LocalDate::parse)
    val before = event.s("_before")?.let(Instant::parse)
    var bounded = all.takeWhile { until == null || !it.toLocalDate().isAfter(until) }
    repeat?.i("count")?.let { bounded = bounded.take(it) }
    return bounded.map { it.toInstant() }.takeWhile { it.isBefore(end) && (before == null || it.isBefore(before)) }
}

/** The key of an occurrence the series has, or 404. */
private fun occurrenceKey(event: Rec, raw: String?): String {
    val start = Instant.parse(need(raw, "The occurrence"))
    val key = start.toString()
    if (key in gone(event) || starts(event, start.plusSeconds(1)).none { it == start }) {
        throw Fail(404, "not_found", "This occurrence is gone.")
    }
    return key
}

/** The occurrences of [event] that overlap [from, to). */
private fun occurrences(c: Call, event: Rec, from: Instant, to: Instant): List<Rec> {
    val length = Duration.between(Instant.parse(event.s("starts_at")), Instant.parse(event.s("ends_at")))
    return starts(event, to).mapNotNull { start ->
        val key = start.toString()
        if (key in gone(event)) return@mapNotNull null
        val edit = edits(event)[key]
        val begins = edit?.s("starts_at")?.let(Instant::parse) ?: start
        val ends = edit?.s("ends_at")?.let(Instant::parse) ?: start.plus(length)
        val overlaps = begins.isBefore(to) && (ends.isAfter(from) || !begins.isBefore(from))
        if (overlaps) occurrenceView(c, event, key, begins, ends, edit) else null
    }.toList()
}

private fun firstOccurrence(c: Call, event: Rec): Rec {
    val start = Instant.parse(event.s("starts_at"))
    return occurrenceView(c, event, start.toString(), start, Instant.parse(event.s("ends_at")), null)
}

/** The start of the first occurrence from now on, else the first one. */
private fun nextOccurrence(event: Rec): Instant {
    val first = Instant.parse(event.s("starts_at"))
    return starts(event, Instant.now().plus(Duration.ofDays(3660))).firstOrNull { !it.isBefore(Instant.now()) } ?: first
}

private fun occurrenceView(c: Call, event: Rec, key: String, start: Instant, end: Instant, edit: Rec?): Rec {
    val view = rec("event_id" to event["id"], "occurrence" to key)
    for (k in EVENT_KEYS + listOf("repeat", "prep_list_id", "prep_buy_by", "created_by")) view[k] = event[k]
    edit?.let { view.putAll(it) }
    view["starts_at"] = start.toString()
    view["ends_at"] = end.toString()
    view["tz"] = Store.ZONE.id
    view["changed"] = edit != null
    view["can_edit"] = canEdit(c, event)
    val prepare = prepareView(c, event, key)
    view["prepare"] = prepare
    view["ready"] = rec("n" to prepare.count { it["state"] in READY }, "of" to prepare.size)
    view["prep_buy_by_set"] = event["prep_buy_by"] != null
    // Members who arrived at the event's place around its time.
    val placeId = view["place_id"]
    view["arrivals"] = if (placeId == null) emptyList() else c.s.activity.filter {
        it["_place"] == placeId && it["type"] == "arrive" &&
            Instant.parse(it.s("occurred_at")).let { at -> !at.isBefore(start.minus(Duration.ofHours(1))) && !at.isAfter(end) }
    }.map { rec("member_id" to it["member_id"], "at" to it["occurred_at"]) }
    return view
}

private fun prepItem(event: Rec, uuid: String): Rec =
    prepare(event).firstOrNull { it["uuid"] == uuid } ?: throw Fail(404, "not_found", "This line is gone.")

/** The prepare lines as the occurrence [key] shows them: buy lines follow their list item, bring lines their packing. */
private fun prepareView(c: Call, event: Rec, key: String): List<Rec> = prepare(event).map { item ->
    LinkedHashMap(item).apply {
        if (item["kind"] == "buy" && item["list_id"] != null) {
            val line = c.s.items[item.s("uuid")]
            put("state", when {
                line == null || line["deleted"] == true -> "off_list"
                line["done_at"] != null -> "got"
                line["cleared"] == true -> "off_list"
                else -> "to_buy"
            })
            put("done_at", line?.get("done_at"))
            put("done_by", line?.get("done_by"))
        }
        if (item["kind"] == "bring") {
            @Suppress("UNCHECKED_CAST")
            val pack = (event["_packs"] as Map<String, Rec>)["$key/${item["uuid"]}"]
            val state = pack?.s("state") ?: "to_pack"
            put("pack_state", state)
            put("state", state)
            put("packed_by", pack?.get("by"))
            put("packed_at", pack?.get("at"))
        }
    }
}

/**
 * Replaces [event]'s prepare checklist, keeping the state of lines that stay. Buy lines go onto the
 * event's list (or the family's shopping list) as items tied to the event; [addAgain] puts lines that
 * left the list back on it.
 */
private fun savePrepare(c: Call, event: Rec, input: List<Map<String, Any?>>, addAgain: List<String>) {
    val s = c.s
    val old = prepare(event).associateBy { it["uuid"] }
    val listId = (event.l("prep_list_id") ?: c.family.l("shopping_list_id"))?.takeIf { it in s.lists }
    val lines = input.map { line ->
        val uuid = need(line.s("uuid"), "uuid")
        val kind = need(line.s("kind")?.takeIf { it in FIRST_STATE }, "The kind")
        val item = old[uuid] ?: rec("uuid" to uuid, "state" to FIRST_STATE[kind])
        item["kind"] = kind
        item["text"] = need(line.s("text")?.trim()?.ifEmpty { null }, "The text")
        item["assignee_id"] = line.l("assignee_id")?.let { s.memberIn(c.familyId, it)["id"] }
        item["due_on"] = line.s("due_on")?.let { LocalDate.parse(it).toString() }
        item["amount_sen"] = line.l("amount_sen")
        item["link"] = line.s("link")?.takeIf { it.length <= 500 && Regex("https?://\\S+").matches(it) }
        if (kind == "buy" && item["list_id"] == null && listId != null) putOnList(c, event, item, listId)
        item
    }
    event["_prepare"] = lines.toMutableList()
    for (uuid in addAgain) {
        val item = lines.firstOrNull { it["uuid"] == uuid && it["kind"] == "buy" } ?: continue
        val line = s.items[uuid]
        if (line != null) {
            line.putAll(rec("deleted" to false, "cleared" to false, "done_at" to null, "done_by" to null))
            s.lists[line.l("list_id")]?.let { listChanged(c, it) }
        } else {
            (item.l("list_id") ?: listId)?.let { putOnList(c, event, item, it) }
        }
    }
}

/** Adds the buy line [item] to list [listId] as an item for the event's next occurrence. */
private fun putOnList(c: Call, event: Rec, item: Rec, listId: Long) {
    val s = c.s
    val next = nextOccurrence(event)
    val uuid = item.s("uuid")!!
    s.items[uuid] = rec(
        "id" to uuid, "list_id" to listId, "text" to item["text"],
        "position" to (s.items.values.filter { it["list_id"] == listId }.maxOfOrNull { it.d("position") ?: 0.0 } ?: 0.0) + 1.0,
        "created_by" to c.member["id"], "created_at" to Store.now(), "due_on" to event["prep_buy_by"], "remind" to false,
        "cleared" to false, "deleted" to false,
        "for_event" to rec(
            "event_id" to event["id"], "occurrence" to next.toString(), "title" to event["title"],
            "for_names" to event.ids("for_member_ids").mapNotNull { s.members[it]?.get("display_name") },
            "day" to next.atZone(Store.ZONE).toLocalDate().toString(),
        ),
    )
    item["list_id"] = listId
    listChanged(c, s.lists.getValue(listId))
}
