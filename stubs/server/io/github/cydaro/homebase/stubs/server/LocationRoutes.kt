/*
 * The location endpoints of the replacement of the app's server, for runs and tests here: sharing on
 * and off, pause and resume, boost, location batches from the sharing phone, the latest locations and
 * a member's day; places, place events and check-ins with the activity feed and the alert preferences
 * that choose who is told; and SOS raise, end and the active list.
 */
package io.github.cydaro.homebase.stubs.server

import java.time.Instant

/** At or below this battery level, while not charging, the family is told. */
private const val LOW_BATTERY = 15

private val PLACE_KINDS = setOf("home", "school", "work", "other", "shop")

internal fun Routes.locationRoutes(s: Store) {
    on("POST", "api/location/sharing") { c ->
        val enabled = need(c.body.b("enabled"), "enabled")
        val device = s.devices[c.token]
        if (enabled && device == null) throw Fail(409, "no_device", "Register this phone before sharing from it.")
        // The phone that turns sharing on is the one whose points count from now on.
        c.user["_location_device"] = if (enabled) device!!["id"] else null
        c.member["_sharing"] = enabled
        sharingChanged(s, c.member)
        rec("sharing" to enabled)
    }

    on("POST", "api/location/pause") { c ->
        c.body.s("until")?.let(Instant::parse)
        c.member["_paused"] = true
        c.member["_paused_until"] = c.body.s("until")
        sharingChanged(s, c.member)
    }

    on("POST", "api/location/resume") { c ->
        c.member["_paused"] = false
        sharingChanged(s, c.member)
    }

    on("POST", "api/location/boost") { c ->
        s.pushTo(s.othersOf(c.familyId, c.member), mapOf("type" to "live_request", "seconds" to 300))
    }

    on("POST", "api/location/batch") { c ->
        val me = c.member
        val device = s.devices[c.token] ?: throw Fail(409, "no_device", "This phone is not registered.")
        if (me["_sharing"] != true || c.user["_location_device"] != device["id"]) {
            throw Fail(409, "not_location_device", "Another phone shares your location now.")
        }
        val points = c.body.recs("points")
        val valid = points.size <= 200 && points.all { p ->
            need(p.s("id"), "id")
            Instant.parse(p.s("recorded_at"))
            p.d("lat")!! in -90.0..90.0 && p.d("lng")!! in -180.0..180.0 && p.d("accuracy")!! in 0.0..5000.0 &&
                (p.d("speed") ?: 0.0) in 0.0..100.0
        }
        if (!valid) throw Fail(422, "invalid", "These points can't be stored.")
        if (s.paused(me)) return@on rec("accepted" to 0, "paused" to true)
        val memberId = me.l("id")!!
        val track = s.tracks.getOrPut(memberId) { mutableListOf() }
        points.filter { s.pointIds.add(it.s("id")!!) }.forEach { p ->
            track += rec("lat" to p["lat"], "lng" to p["lng"], "recorded_at" to p["recorded_at"])
        }
        val newest = points.maxByOrNull { Instant.parse(it.s("recorded_at")) } ?: return@on rec("accepted" to 0, "paused" to false)
        val before = s.positions[memberId]
        if (before == null || Instant.parse(newest.s("recorded_at")).isAfter(Instant.parse(before.s("recorded_at")))) {
            val battery = c.body["battery"] as Map<*, *>?
            val near = c.body.s("near")?.ifBlank { null }
            val position = rec(
                "member_id" to memberId, "lat" to newest["lat"], "lng" to newest["lng"], "accuracy" to newest["accuracy"],
                "recorded_at" to newest["recorded_at"], "battery" to battery?.get("level"), "charging" to battery?.get("charging"),
                "speed" to newest["speed"], "near" to near,
                "near_since" to if (near != null && near == before?.s("near")) before["near_since"] else near?.let { newest["recorded_at"] },
                "place" to before?.get("place"),
            )
            s.positions[memberId] = position
            s.broadcast(c.familyId, "location.updated", position)
            val level = position.l("battery")
            val was = before?.l("battery")
            if (level != null && level <= LOW_BATTERY && position["charging"] != true && (was == null || was > LOW_BATTERY)) {
                s.addActivity(c.familyId, "battery-${s.nextId()}", "low_battery", memberId, Store.now(), "level" to level)
                s.broadcast(c.familyId, "low_battery", rec("member_id" to memberId, "level" to level))
                s.pushTo(
                    s.othersOf(c.familyId, me),
                    mapOf("type" to "low_battery", "member_name" to me["display_name"], "level" to level),
                )
            }
        }
        rec("accepted" to points.size, "paused" to false)
    }

    on("GET", "api/locations") { c ->
        s.membersOf(c.familyId).filter { it["_sharing"] == true }.mapNotNull { m ->
            s.positions[m.l("id")]?.let { LinkedHashMap(it).apply { put("paused", s.paused(m)); put("sharing", true) } }
        }
    }

    on("GET", "api/location/history") { c ->
        val memberId = s.memberIn(c.familyId, c.query["member"]?.toLong()).l("id")!!
        val from = Instant.parse(c.query["from"])
        val to = Instant.parse(c.query["to"])
        fun inDay(at: String?) = at != null && Instant.parse(at).let { !it.isBefore(from) && !it.isAfter(to) }
        rec(
            "points" to s.tracks[memberId].orEmpty().filter { inDay(it.s("recorded_at")) }.sortedBy { Instant.parse(it.s("recorded_at")) },
            "events" to s.activity.filter { it["member_id"] == memberId && it["type"] in setOf("arrive", "leave") && inDay(it.s("occurred_at")) }
                .map { rec("type" to it["type"], "place_name" to it["place_name"], "occurred_at" to it["occurred_at"]) },
            "shops" to s.visits.values.filter { memberId in it.ids("member_ids") && inDay(it.s("started_at")) }
                .map { rec("name" to it["place_name"], "from" to it["started_at"], "to" to (it["ended_at"] ?: it["started_at"])) },
        )
    }

    on("GET", "api/places") { c -> s.places.values.filter { it["_family"] == c.familyId } }

    on("POST", "api/places") { c ->
        val place = savePlace(c, rec("id" to s.nextId(), "_family" to c.familyId))
        s.places[place.l("id")!!] = place
        place
    }

    on("PATCH", "api/places/*") { c -> savePlace(c, place(c, c.id())) }

    on("DELETE", "api/places/*") { c ->
        s.places.remove(place(c, c.id()).l("id"))
        placesChanged(c)
    }

    on("POST", "api/place-events") { c ->
        val id = need(c.body.s("id"), "id")
        val type = c.body.s("type").also { require(it == "arrive" || it == "leave") }!!
        val at = Instant.parse(c.body.s("occurred_at")).toString()
        val place = place(c, c.body.l("place_id"))
        if (!s.placeEvents.add(id)) return@on rec("recorded" to false)
        placeEvent(c, place, type, at, id)
        rec("recorded" to true)
    }

    on("POST", "api/checkins") { c ->
        val id = need(c.body.s("id"), "id")
        s.checkins[id]?.let { return@on rec("id" to it) }
        val label = need(c.body.s("label")?.trim()?.ifEmpty { null }, "The label").also { require(it.length <= 120) }
        val place = c.body.l("place_id")?.let { place(c, it) }
        val at = Instant.parse(c.body.s("occurred_at")).toString()
        val number = s.nextId()
        s.checkins[id] = number
        s.addActivity(c.familyId, "checkin-$number", "checkin", c.member.l("id"), at, "label" to label, "place_name" to place?.get("name"))
        s.broadcast(c.familyId, "checkin", rec("member_id" to c.member["id"]))
        s.pushTo(
            s.othersOf(c.familyId, c.member),
            mapOf("type" to "checkin", "member_name" to c.member["display_name"], "label" to label),
        )
        rec("id" to number)
    }

    on("GET", "api/activity") { c ->
        val before = c.query["before"]?.let(Instant::parse)
        s.activity.filter { it["_family"] == c.familyId && (before == null || Instant.parse(it.s("occurred_at")).isBefore(before)) }
            .sortedByDescending { Instant.parse(it.s("occurred_at")) }
            .take((c.query["limit"]?.toInt() ?: 30).coerceIn(1, 100))
    }

    on("GET", "api/alerts/preferences") { c ->
        val mine = s.alertPrefs.filter { it["_user"] == c.user["id"] && s.members[it.l("watched_id")]?.get("_family") == c.familyId }
        // Members the caller has said nothing about yet are watched on both, as [alerted] takes them.
        mine + s.membersOf(c.familyId).filter { m -> m !== c.member && m["kind"] == "account" && mine.none { it["watched_id"] == m["id"] && it["place_id"] == null } }
            .map { rec("watched_id" to it["id"], "place_id" to null, "on_arrive" to true, "on_leave" to true) }
    }

    on("PUT", "api/alerts/preferences") { c ->
        val watched = s.memberIn(c.familyId, c.body.l("watched_id")).l("id")
        val placeId = c.body.l("place_id")?.let { place(c, it).l("id") }
        s.alertPrefs.removeIf { it["_user"] == c.user["id"] && it["watched_id"] == watched && it["place_id"] == placeId }
        s.alertPrefs += rec(
            "watched_id" to watched, "place_id" to placeId, "on_arrive" to need(c.body.b("on_arrive"), "on_arrive"),
            "on_leave" to need(c.body.b("on_leave"), "on_leave"), "_user" to c.user["id"],
        )
        Unit
    }

    on("POST", "api/sos") { c ->
        val uuid = need(c.body.s("id"), "id")
        s.sos.values.firstOrNull { it["_uuid"] == uuid }?.let { return@on it }
        val alert = rec(
            "id" to s.nextId(), "member_id" to c.member["id"], "lat" to c.body["lat"], "lng" to c.body["lng"],
            "started_at" to Instant.parse(c.body.s("started_at")).toString(), "_uuid" to uuid, "_family" to c.familyId,
        )
        s.sos[alert.l("id")!!] = alert
        s.addActivity(c.familyId, "sos-${alert["id"]}", "sos", c.member.l("id"), alert.s("started_at")!!)
        s.broadcast(c.familyId, "sos.started", rec("sos_id" to alert["id"], "member_id" to c.member["id"]))
        s.pushTo(
            s.othersOf(c.familyId, c.member),
            mapOf(
                "type" to "sos", "sos_id" to alert["id"], "member_id" to c.member["id"], "member_name" to c.member["display_name"],
                "lat" to alert["lat"], "lng" to alert["lng"], "started_at" to alert["started_at"],
            ),
        )
        alert
    }

    on("POST", "api/sos/*/end") { c ->
        val reason = c.body.s("reason").also { require(it in setOf("safe", "mistake", "resolved")) }
        val alert = s.sos[c.id()]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "This SOS has already ended.")
        s.sos.remove(c.id())
        s.addActivity(c.familyId, "sos-ended-${alert["id"]}", "sos_ended", alert.l("member_id"), Store.now(), "label" to reason)
        s.broadcast(c.familyId, "sos.ended", rec("sos_id" to alert["id"], "member_id" to alert["member_id"], "reason" to reason))
        s.pushTo(
            s.othersOf(c.familyId, c.member),
            mapOf("type" to "sos_ended", "sos_id" to alert["id"], "member_name" to s.members[alert.l("member_id")]?.get("display_name"), "reason" to reason),
        )
        Unit
    }

    on("GET", "api/sos/active") { c -> s.sos.values.filter { it["_family"] == c.familyId } }
}

private fun sharingChanged(s: Store, member: Rec) {
    s.broadcast(
        member.l("_family")!!,
        "sharing.changed",
        rec("member_id" to member["id"], "paused" to s.paused(member), "sharing" to (member["_sharing"] == true)),
    )
}

/** A place of the caller's family, or 404. */
internal fun place(c: Call, id: Long?): Rec =
    c.s.places[id]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such place.")

/** Writes the body's place into [place] once all of it is checked, so a refused place changes nothing. */
private fun savePlace(c: Call, place: Rec): Rec {
    val name = need(c.body.s("name")?.trim()?.ifEmpty { null }, "The name")
    val lat = need(c.body.d("lat"), "lat")
    val lng = need(c.body.d("lng"), "lng")
    val radius = need(c.body.l("radius_m"), "radius_m").also { require(it > 0) }
    place["name"] = name
    place["kind"] = c.body.s("kind")?.takeIf { it in PLACE_KINDS } ?: "other"
    place["lat"] = lat
    place["lng"] = lng
    place["radius_m"] = radius
    val isDefault = c.body.b("is_default") ?: false
    // One default place a family.
    if (isDefault) c.s.places.values.filter { it["_family"] == c.familyId }.forEach { it["is_default"] = false }
    place["is_default"] = isDefault
    placesChanged(c)
    return place
}

private fun placesChanged(c: Call) {
    c.s.broadcast(c.familyId, "places.changed", rec("member_id" to c.member["id"]))
    c.s.pushTo(c.s.othersOf(c.familyId, c.member), mapOf("type" to "places_changed"))
}

/**
 * The caller arrived at or left [place]: the feed, their pin, the family's channel, the members whose
 * alert preferences ask for it, a shop visit for money, and a nudge about lists tied to the place.
 */
private fun placeEvent(c: Call, place: Rec, type: String, at: String, id: String) {
    val s = c.s
    val me = c.member
    s.addActivity(c.familyId, "place-$id", type, me.l("id"), at, "place_name" to place["name"], "_place" to place["id"])
    s.positions[me.l("id")]?.let { position ->
        if (type == "arrive") {
            position["place"] = rec("id" to place["id"], "name" to place["name"], "since" to at)
        } else if ((position["place"] as Map<*, *>?)?.get("id") == place["id"]) {
            position["place"] = null
        }
    }
    s.broadcast(c.familyId, "place.event", rec("member_id" to me["id"], "place_id" to place["id"], "type" to type))
    val told = s.membersOf(c.familyId).filter { it !== me && it["_user"] != null && alerted(s, it, me, place, type) }
    s.pushTo(
        told.mapNotNull { it.l("_user") },
        mapOf("type" to "place_event", "kind" to type, "member_name" to me["display_name"], "place_name" to place["name"]),
    )
    if (place["kind"] == "shop") shopVisit(c, place, type, at)
    if (type == "arrive") {
        s.lists.values.filter { it["_family"] == c.familyId && place["id"] in it.ids("place_ids") }.forEach { list ->
            val left = openItems(s, list.l("id")!!).size
            if (left > 0) {
                s.pushTo(
                    listOfNotNull(me.l("_user")),
                    mapOf("type" to "list_nudge", "list_id" to list["id"], "list_name" to list["name"], "place_name" to place["name"], "count" to left),
                )
            }
        }
    }
}

/**
 * Whether [watcher] wants to hear that [mover] did [type] at [place]: their preference for that
 * place, else none for a shop, else their preference for the member, else yes.
 */
private fun alerted(s: Store, watcher: Rec, mover: Rec, place: Rec, type: String): Boolean {
    val prefs = s.alertPrefs.filter { it["_user"] == watcher["_user"] && it["watched_id"] == mover["id"] }
    val pref = prefs.firstOrNull { it["place_id"] == place["id"] }
        ?: prefs.firstOrNull { it["place_id"] == null }?.takeIf { place["kind"] != "shop" }
        ?: return place["kind"] != "shop"
    return pref[if (type == "arrive") "on_arrive" else "on_leave"] == true
}

/** An arrival at a shop opens a money visit for the member, and a departure closes it. */
private fun shopVisit(c: Call, place: Rec, type: String, at: String) {
    val s = c.s
    if (c.family["money_on"] != true || c.role == "child") return
    val open = s.visits.values.firstOrNull { it["_family"] == c.familyId && it["place_id"] == place["id"] && it["_state"] == "open" && it["ended_at"] == null }
    if (type == "leave") {
        open?.set("ended_at", at)
        return
    }
    if (open != null) return
    val visit = rec(
        "id" to s.nextId(), "place_id" to place["id"], "place_name" to place["name"], "lat" to place["lat"], "lng" to place["lng"],
        "started_at" to at, "ended_at" to null, "member_ids" to listOf(c.member["id"]), "source" to "place", "items" to emptyList<Any>(),
        "_family" to c.familyId, "_state" to "open",
    )
    s.visits[visit.l("id")!!] = visit
    if (s.moneyMe[c.member.l("id")]?.get("shop_questions") != false) {
        s.pushTo(listOfNotNull(c.member.l("_user")), mapOf("type" to "money_visit", "visit_id" to visit["id"], "place_name" to place["name"]))
    }
}
