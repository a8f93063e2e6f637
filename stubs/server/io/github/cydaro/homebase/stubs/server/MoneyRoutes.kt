/*
 * The money endpoints of the replacement of the app's server, for runs and tests here: the money
 * switch and setup question, commitments (bills, one-offs, set-aside pots, allowances) and their
 * import, the month's lines worked out from them with ticks, pots and their moves and pay-backs,
 * spends, shops, shop visits, place allowances, receipts (served signed from receipts-host.example)
 * and the portion preview. Only the family's grown-ups reach money.
 */
package io.github.cydaro.homebase.stubs.server

import java.io.ByteArrayInputStream
import java.time.LocalDate
import java.time.MonthDay
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private val KINDS = setOf("bill", "one_off", "set_aside", "allowance")

private val SCHEDULES = setOf("monthly", "every", "once")

/** A shop pinned closer than this to a place or another shop is taken to be that one. */
private const val NEAR_M = 100.0

/** Where each answer to the money question leads next. */
private val NEXT_STEP = mapOf(
    "note" to "paste", "spreadsheet" to "paste_rows", "bank" to "explain", "none" to "add_bills", "off" to "off", "later" to "none",
)

internal fun Routes.moneyRoutes(s: Store) {
    on("GET", "api/money") { c ->
        money(c)
        month(c, c.query["month"]?.let(YearMonth::parse) ?: thisMonth())
    }

    on("PUT", "api/money/me") { c ->
        money(c)
        me(c)["shop_questions"] = need(c.body.b("shop_questions"), "shop_questions")
        // Either answer ends the offer to stop asking, until three more visits are skipped.
        me(c)["_skips"] = 0L
        month(c, thisMonth())
    }

    on("PUT", "api/money/lines") { c ->
        money(c)
        val commitment = commitment(c, c.body.l("commitment_id"))
        val period = YearMonth.parse(c.body.s("month"))
        val state = need(c.body.s("state")?.takeIf { it in setOf("open", "paid", "skipped") }, "The state")
        val borrowId = c.body.l("borrow_id")
        val line = linesOf(c, commitment, period).firstOrNull { it["line"] == (c.body.s("line") ?: "main") && it["borrow_id"] == borrowId }
            ?: throw Fail(404, "not_found", "This line is not in that month.")
        val key = line.s("key")!!
        val old = s.lineStates[key]
        if (state != "open" && old != null && old["state"] != "open" && old["_by"] != c.member["id"]) {
            throw Fail(409, "already_settled", "${s.members[old.l("_by")]?.get("display_name") ?: "Someone"} has already settled this.")
        }
        unsettle(s, key)
        val receipt = c.body.l("receipt_id")?.let { receipt(c, it)["id"] } ?: old?.get("receipt_id")
        if (state == "open" && receipt == null) {
            s.lineStates.remove(key)
        } else {
            val amount = if (state == "paid") c.body.l("amount_sen") ?: line.l("amount_sen") ?: 0L else null
            s.lineStates[key] = rec(
                "commitment_id" to commitment["id"], "period" to period.toString(), "line" to line["line"], "state" to state,
                "amount_sen" to amount, "paid_by" to if (state == "paid") c.body.l("paid_by") ?: c.member["id"] else null,
                "paid_on" to if (state == "open") null else Store.today().toString(), "receipt_id" to receipt, "_by" to c.member["id"],
            )
            if (state == "paid") settle(c, commitment, key, line, amount!!)
        }
        moneyChanged(c)
        month(c, period)
    }

    on("POST", "api/money/spends") { c ->
        money(c)
        val spend = rec("id" to s.nextId(), "source" to "quick", "_family" to c.familyId)
        readSpend(c, spend, partial = false)
        s.spends[spend.l("id")!!] = spend
        moneyChanged(c)
        spendView(s, spend)
    }

    on("GET", "api/money/spends/*") { c ->
        money(c)
        spendView(s, spend(c))
    }

    on("PATCH", "api/money/spends/*") { c ->
        money(c)
        val spend = spend(c)
        readSpend(c, spend, partial = true)
        moneyChanged(c)
        spendView(s, spend)
    }

    on("DELETE", "api/money/spends/*") { c ->
        money(c)
        val spend = spend(c)
        s.spends.values.removeIf { it["id"] == spend["id"] || it["parent_id"] == spend["id"] }
        moneyChanged(c)
    }

    on("GET", "api/money/bills/*") { c ->
        money(c)
        bill(c, commitment(c, c.id()))
    }

    on("PUT", "api/money/bills/*/receipt") { c ->
        money(c)
        val commitment = commitment(c, c.id())
        val period = YearMonth.parse(c.body.s("month"))
        val line = linesOf(c, commitment, period).firstOrNull { it["line"] == "main" }
            ?: throw Fail(404, "not_found", "This bill is not due that month.")
        val receipt = c.body.l("receipt_id")?.let { receipt(c, it)["id"] }
        val state = s.lineStates.getOrPut(line.s("key")!!) {
            rec("commitment_id" to commitment["id"], "period" to period.toString(), "line" to "main", "state" to "open")
        }
        state["receipt_id"] = receipt
        if (state["state"] == "open" && receipt == null) s.lineStates.remove(line.s("key"))
        moneyChanged(c)
        bill(c, commitment)
    }

    on("POST", "api/money/visits/*/skip") { c ->
        money(c)
        openVisit(c)["_state"] = "skipped"
        me(c)["_skips"] = me(c).l("_skips")!! + 1
        moneyChanged(c)
        month(c, thisMonth())
    }

    on("POST", "api/money/visits/*/save") { c ->
        money(c)
        val visit = openVisit(c)
        val placeId = c.body.l("place_id")?.let { place(c, it)["id"] } ?: visit["place_id"]
        val day = visit.s("started_at")?.let { java.time.Instant.parse(it).atZone(Store.ZONE).toLocalDate() } ?: Store.today()
        for (receipt in c.body.recs("receipts")) {
            val total = need(receipt.l("total_sen"), "total_sen").also { require(it > 0) }
            val shop = receipt.l("shop_id")?.let { shop(c, it) }
            val parent = rec(
                "id" to s.nextId(), "amount_sen" to total, "what" to (receipt.s("shop_name") ?: shop?.get("name") ?: visit["place_name"]),
                "spent_on" to day.toString(), "paid_by" to (receipt.l("paid_by")?.let { s.memberIn(c.familyId, it)["id"] } ?: c.member["id"]),
                "for_ids" to emptyList<Long>(), "allowance_id" to receipt.l("allowance_id")?.let { allowance(c, it)["id"] },
                "receipt_id" to receipt.l("receipt_id")?.let { receipt(c, it)["id"] }, "shop_id" to shop?.get("id"),
                "shop_name" to (receipt.s("shop_name") ?: shop?.get("name") ?: visit["place_name"]), "place_id" to placeId,
                "visit_id" to visit["id"], "source" to "visit", "_family" to c.familyId,
            )
            s.spends[parent.l("id")!!] = parent
            // A split without an amount takes what the others leave.
            val splits = receipt.recs("splits")
            var rest = total - splits.sumOf { it.l("amount_sen") ?: 0L }
            for (split in splits) {
                val amount = split.l("amount_sen") ?: rest.also { rest = 0 }
                val id = s.nextId()
                s.spends[id] = rec(
                    "id" to id, "amount_sen" to amount, "what" to need(split.s("what"), "what"), "spent_on" to day.toString(),
                    "paid_by" to parent["paid_by"], "for_ids" to split.ids("for_ids").map { s.memberIn(c.familyId, it)["id"] },
                    "allowance_id" to parent["allowance_id"], "place_id" to placeId, "shop_name" to parent["shop_name"],
                    "visit_id" to visit["id"], "parent_id" to parent["id"], "source" to "visit", "_family" to c.familyId,
                )
            }
            shop?.set("last_used_at", Store.now())
        }
        visit["_state"] = "saved"
        me(c)["_skips"] = 0L
        moneyChanged(c)
        month(c, thisMonth())
    }

    on("GET", "api/money/shops") { c ->
        money(c)
        rec("shops" to shopsOf(s, c.familyId))
    }

    on("POST", "api/money/shops") { c ->
        money(c)
        val name = need(c.body.s("name")?.trim()?.ifEmpty { null }, "The name")
        shopsOf(s, c.familyId).firstOrNull { it.s("name").equals(name, ignoreCase = true) }?.let {
            return@on rec("shop" to it, "reused" to true)
        }
        val shop = rec("id" to s.nextId(), "place_id" to null, "name" to name, "pinned" to false, "favourite" to false, "_family" to c.familyId)
        pin(c, shop, c.body.d("lat"), c.body.d("lng"))
        s.shops[shop.l("id")!!] = shop
        moneyChanged(c)
        rec("shop" to shop, "reused" to false)
    }

    on("PATCH", "api/money/shops/*") { c ->
        money(c)
        val shop = shop(c, c.id())
        c.body.s("name")?.trim()?.ifEmpty { null }?.let { name ->
            shopsOf(s, c.familyId).firstOrNull { it !== shop && it.s("name").equals(name, ignoreCase = true) }?.let {
                throw Fail(409, "shop_conflict", "There is already a shop called ${it["name"]}.",
                    mapOf("match" to rec("kind" to "shop", "id" to it["id"], "name" to it["name"])))
            }
            shop["name"] = name
        }
        if (c.body.b("unpin") == true) {
            shop["_lat"] = null
            shop["_lng"] = null
            shop["pinned"] = false
        }
        pin(c, shop, c.body.d("lat"), c.body.d("lng"))
        moneyChanged(c)
        rec("shop" to shop, "reused" to false)
    }

    on("DELETE", "api/money/shops/*") { c ->
        money(c)
        s.shops.remove(shop(c, c.id()).l("id"))
        moneyChanged(c)
    }

    on("POST", "api/money/commitments") { c ->
        money(c)
        val commitment = rec("id" to s.nextId(), "_family" to c.familyId, "_since" to thisMonth().toString())
        readCommitment(c, commitment, c.body)
        s.commitments[commitment.l("id")!!] = commitment
        c.body.l("already_in_pot_sen")?.let { potEntry(c, commitment, "brought_forward", it) }
        moneyChanged(c)
        commitment
    }

    on("PATCH", "api/money/commitments/*") { c ->
        money(c)
        val commitment = commitment(c, c.id())
        readCommitment(c, commitment, c.body)
        moneyChanged(c)
        commitment
    }

    on("DELETE", "api/money/commitments/*") { c ->
        money(c)
        val commitment = commitment(c, c.id())
        dropCommitments(s, listOf(commitment))
        moneyChanged(c)
    }

    on("POST", "api/money/commitments/import") { c ->
        money(c)
        val ids = c.body.recs("lines").map { line ->
            if (line.s("kind") == "borrow") {
                val pick = line["borrow"] as Map<*, *>? ?: emptyMap<String, Any?>()
                val pot = (pick["pot_id"] as Number?)?.let { commitment(c, it.toLong()) }?.takeIf { it["kind"] == "set_aside" }
                    ?: newCommitment(c, rec("kind" to "set_aside", "name" to (pick["pot_name"] ?: line.s("name")), "schedule" to "every", "every_months" to 12L))
                val amount = need(line.l("amount_sen"), "amount_sen")
                potEntry(c, pot, "take_out", amount, line.s("name"))
                borrow(c, pot, amount, line.s("name"), if (line.l("portion_sen") != null) "monthly" else "next_month", line.l("portion_sen"))
                return@map pot["id"]
            }
            val input = LinkedHashMap(line).apply {
                // A pasted yearly bill is kept as every twelve months, as the app's editor keeps it.
                if (line.s("schedule") == "yearly") {
                    put("schedule", "every")
                    put("every_months", 12L)
                }
                putIfAbsent("schedule", "monthly")
            }
            val commitment = newCommitment(c, input)
            if (line.b("paid") == true) {
                linesOf(c, commitment, thisMonth()).firstOrNull { it["line"] == "main" }?.let { main ->
                    val amount = main.l("amount_sen") ?: 0L
                    s.lineStates[main.s("key")!!] = rec(
                        "commitment_id" to commitment["id"], "period" to thisMonth().toString(), "line" to "main", "state" to "paid",
                        "amount_sen" to amount, "paid_by" to c.member["id"], "paid_on" to Store.today().toString(), "_by" to c.member["id"],
                    )
                    settle(c, commitment, main.s("key")!!, main, amount)
                }
            }
            commitment["id"]
        }
        moneyChanged(c)
        rec("ids" to ids)
    }

    on("PUT", "api/money/question") { c ->
        c.grownUp()
        val next = need(NEXT_STEP[c.body.s("answer")], "The answer")
        c.family["money_question"] = null
        if (next == "off") c.family["money_on"] = false
        moneyChanged(c)
        rec("next" to next)
    }

    on("POST", "api/money/pots/*/moves") { c ->
        money(c)
        val pot = pot(c)
        val type = need(c.body.s("type")?.takeIf { it in setOf("take_out", "pay_out", "adjust") }, "The type")
        val amount = need(c.body.l("amount_sen"), "amount_sen").also { require(it >= 0) }
        val balance = potView(c.s, pot).l("balance_sen")!!
        if (type != "adjust" && amount > balance) {
            throw Fail(422, "not_enough", "There is only RM %.2f in ${pot["name"]}.".format(balance / 100.0))
        }
        val by = c.body.l("paid_by")?.let { s.memberIn(c.familyId, it)["id"] } ?: c.member["id"]
        // An adjustment asks for the new balance and is kept as the change to it.
        potEntry(c, pot, type, if (type == "adjust") amount - balance else amount, c.body.s("note"), by)
        (c.body["pay_back"] as Map<*, *>?)?.takeIf { type == "take_out" }?.let {
            borrow(c, pot, amount, c.body.s("note"), it["plan"] as String, (it["monthly_sen"] as Number?)?.toLong())
        }
        moneyChanged(c)
        month(c, thisMonth())
    }

    on("GET", "api/money/pots/*") { c ->
        money(c)
        rec("history" to s.potEntries[pot(c).l("id")].orEmpty().reversed())
    }

    on("GET", "api/money/preview-portion") { c ->
        money(c)
        val amount = need(c.query["amount_sen"]?.toLong(), "amount_sen")
        val due = c.query["next_due_on"]?.ifEmpty { null }?.let(LocalDate::parse) ?: anchorDate(c.query["anchor"])
            ?: throw Fail(422, "no_date", "The date of this festival isn't known here yet. Pick the date instead.")
        if (due.isBefore(Store.today())) throw Fail(422, "date_passed", "That date has already passed.")
        val monthsLeft = ChronoUnit.MONTHS.between(thisMonth(), YearMonth.from(due)).coerceAtLeast(1)
        val rest = (amount - (c.query["already_sen"]?.toLong() ?: 0L)).coerceAtLeast(0)
        rec("due_on" to due.toString(), "tentative" to false, "months_left" to monthsLeft, "portion_sen" to (rest + monthsLeft - 1) / monthsLeft)
    }

    on("PUT", "api/money/places/*") { c ->
        money(c)
        val placeId = place(c, c.id()).l("id")!!
        val allowanceId = c.body.l("allowance_id")?.let { allowance(c, it).l("id")!! }
        if (allowanceId == null) s.placeAllowances.remove(placeId) else s.placeAllowances[placeId] = allowanceId
        moneyChanged(c)
        month(c, thisMonth())
    }

    on("POST", "api/money/receipts") { c ->
        money(c)
        val photo = c.part("photo")
        val type = photo.type?.takeIf { it == "application/pdf" } ?: "image/jpeg"
        val image = if (type == "image/jpeg") runCatching { ImageIO.read(ByteArrayInputStream(photo.bytes)) }.getOrNull() else null
        val receipt = rec(
            "id" to s.nextId(), "width" to image?.width, "height" to image?.height,
            "_type" to type, "_bytes" to photo.bytes, "_sig" to s.secret(16), "_family" to c.familyId,
        )
        s.receipts[receipt.l("id")!!] = receipt
        receipt
    }

    // The receipt files, at https://receipts-host.example/money-receipt/<id>/<name>?sig=…
    on("GET", "money-receipt/*/*") { c ->
        val receipt = s.receipts[c.arg(0).toLongOrNull()]?.takeIf { it["_sig"] == c.query["sig"] }
            ?: throw Fail(404, "not_found", "No such receipt.")
        Reply(200, receipt["_bytes"], receipt.s("_type")!!)
    }

    on("PUT", "api/money/switch") { c ->
        c.grownUp()
        c.family["money_on"] = need(c.body.b("on"), "on")
        moneyChanged(c)
    }

    on("DELETE", "api/money") { c ->
        c.grownUp()
        if (c.body.s("confirm") != "DELETE") throw Fail(422, "invalid", "Confirm with DELETE.")
        dropCommitments(s, commitmentsOf(s, c.familyId))
        for (records in listOf(s.spends, s.visits, s.shops, s.receipts)) records.values.removeIf { it["_family"] == c.familyId }
        s.placeAllowances.keys.removeIf { s.places[it]?.get("_family") == c.familyId }
        moneyChanged(c)
    }
}

private fun thisMonth(): YearMonth = YearMonth.now(Store.ZONE)

/** Lets grown-ups of a family with money switched on through. */
private fun money(c: Call) {
    c.grownUp()
    if (c.family["money_on"] != true) throw Fail(403, "money_off", "Money is switched off for this family.")
}

private fun moneyChanged(c: Call) = c.s.broadcast(c.familyId, "money.changed", rec("member_id" to c.member["id"]))

private fun me(c: Call): Rec = c.s.moneyMe.getOrPut(c.member.l("id")!!) { rec("shop_questions" to true, "_skips" to 0L) }

private fun commitmentsOf(s: Store, familyId: Long): List<Rec> = s.commitments.values.filter { it["_family"] == familyId }

private fun commitment(c: Call, id: Long?): Rec =
    c.s.commitments[id]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such bill or pot.")

private fun pot(c: Call): Rec = commitment(c, c.id()).takeIf { it["kind"] == "set_aside" } ?: throw Fail(404, "not_found", "No such pot.")

private fun allowance(c: Call, id: Long): Rec =
    commitment(c, id).takeIf { it["kind"] == "allowance" } ?: throw Fail(404, "not_found", "No such allowance.")

private fun spend(c: Call): Rec =
    c.s.spends[c.id()]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such spend.")

private fun shop(c: Call, id: Long): Rec =
    c.s.shops[id]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such shop.")

private fun receipt(c: Call, id: Long): Rec =
    c.s.receipts[id]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such receipt.")

private fun shopsOf(s: Store, familyId: Long): List<Rec> =
    s.shops.values.filter { it["_family"] == familyId }.sortedByDescending { it.s("last_used_at").orEmpty() }

private fun receiptUrl(s: Store, id: Long?): String? = s.receipts[id]?.let {
    "https://receipts-host.example/money-receipt/${it["id"]}/receipt.${if (it["_type"] == "application/pdf") "pdf" else "jpg"}?sig=${it["_sig"]}"
}

private fun newCommitment(c: Call, input: Map<String, Any?>): Rec {
    val commitment = rec("id" to c.s.nextId(), "_family" to c.familyId, "_since" to thisMonth().toString())
    readCommitment(c, commitment, input)
    c.s.commitments[commitment.l("id")!!] = commitment
    return commitment
}

/** Copies a CommitmentInput into [commitment]. */
private fun readCommitment(c: Call, commitment: Rec, input: Map<String, Any?>) {
    commitment["kind"] = need(input.s("kind")?.takeIf { it in KINDS }, "The kind")
    commitment["name"] = need(input.s("name")?.trim()?.ifEmpty { null }, "The name")
    commitment["amount_sen"] = input.l("amount_sen")?.also { require(it >= 0) }
    commitment["schedule"] = need(input.s("schedule")?.takeIf { it in SCHEDULES }, "The schedule")
    commitment["due_day"] = input.l("due_day")?.also { require(it in 1..31) }
    commitment["every_months"] = input.l("every_months")?.also { require(it in 1..60) }
    commitment["next_due_on"] = input.s("next_due_on")?.let { LocalDate.parse(it).toString() }
    commitment["anchor"] = input.s("anchor")
    commitment["portion_sen"] = input.l("portion_sen")
    commitment["payer_id"] = input.l("payer_id")?.let { c.s.memberIn(c.familyId, it)["id"] }
    commitment["for_ids"] = input.ids("for_ids").map { c.s.memberIn(c.familyId, it)["id"] }
    commitment["reference"] = input.s("reference")
    commitment["note"] = input.s("note")
    commitment["counts_as_spending"] = input.b("counts_as_spending") ?: true
    if (input["remind_days"] != null || "remind_days" !in commitment) commitment["remind_days"] = input.ids("remind_days")
    commitment["period"] = input.s("period")?.let { YearMonth.parse(it).toString() }
    commitment["active"] = input.b("active") ?: commitment["active"] ?: true
}

private fun dropCommitments(s: Store, commitments: List<Rec>) {
    val ids = commitments.map { it.l("id")!! }.toSet()
    s.commitments.keys.removeAll(ids)
    s.lineStates.values.removeIf { it["commitment_id"] in ids }
    s.potEntries.keys.removeAll(ids)
    s.borrows.values.removeIf { it["commitment_id"] in ids }
}

/** A spend's fields from the body; [partial] takes only the keys sent, where null clears. */
private fun readSpend(c: Call, spend: Rec, partial: Boolean) {
    val body = c.body
    val s = c.s
    fun has(key: String) = !partial || key in body
    if (has("amount_sen")) spend["amount_sen"] = need(body.l("amount_sen"), "amount_sen").also { require(it > 0) }
    if (has("what")) spend["what"] = need(body.s("what")?.trim()?.ifEmpty { null }, "What it was")
    if (has("spent_on")) spend["spent_on"] = LocalDate.parse(body.s("spent_on")).toString()
    if (has("paid_by")) spend["paid_by"] = body.l("paid_by")?.let { s.memberIn(c.familyId, it)["id"] }
    if (has("for_ids")) spend["for_ids"] = body.ids("for_ids").map { s.memberIn(c.familyId, it)["id"] }
    if (has("allowance_id")) spend["allowance_id"] = body.l("allowance_id")?.let { allowance(c, it)["id"] }
    if (has("receipt_id")) spend["receipt_id"] = body.l("receipt_id")?.let { receipt(c, it)["id"] }
    if (has("shop_id")) {
        val shop = body.l("shop_id")?.let { shop(c, it) }
        spend["shop_id"] = shop?.get("id")
        spend["shop_name"] = shop?.get("name")
        spend["place_id"] = shop?.get("place_id")
        shop?.set("last_used_at", Store.now())
    }
}

private fun spendView(s: Store, spend: Rec): Rec = LinkedHashMap(spend).apply {
    putIfAbsent("for_ids", emptyList<Long>())
    // What a receipt's split lines take is counted on them, not on the receipt.
    put("counted_sen", spend.l("amount_sen")!! - s.spends.values.filter { it["parent_id"] == spend["id"] }.sumOf { it.l("amount_sen")!! })
    put("receipt_url", receiptUrl(s, spend.l("receipt_id")))
}

/** The open visit of the path; one saved or skipped already is a conflict. */
private fun openVisit(c: Call): Rec {
    val visit = c.s.visits[c.id()]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such visit.")
    if (visit["_state"] != "open") throw Fail(409, "already_settled", "This visit has already been dealt with.")
    return visit
}

/** Pins [shop] at [lat], [lng], unless a place or another shop is already there. */
private fun pin(c: Call, shop: Rec, lat: Double?, lng: Double?) {
    if (lat == null || lng == null) return
    val place = c.s.places.values.firstOrNull {
        it["_family"] == c.familyId && metres(lat, lng, it.d("lat")!!, it.d("lng")!!) <= maxOf(NEAR_M, it.d("radius_m")!!)
    }
    val other = shopsOf(c.s, c.familyId).firstOrNull {
        it !== shop && it["_lat"] != null && metres(lat, lng, it.d("_lat")!!, it.d("_lng")!!) <= NEAR_M
    }
    val match = place?.let { rec("kind" to "place", "id" to it["id"], "name" to it["name"]) }
        ?: other?.let { rec("kind" to "shop", "id" to it["id"], "name" to it["name"]) }
    if (match != null) throw Fail(409, "shop_conflict", "${match["name"]} is already pinned here.", mapOf("match" to match))
    shop["_lat"] = lat
    shop["_lng"] = lng
    shop["pinned"] = true
}

private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
    return 2 * 6_371_000 * asin(sqrt(a))
}

/** The day a festival falls on next, where it is fixed; the moving ones are not known here. */
private fun anchorDate(anchor: String?): LocalDate? {
    val day = when (anchor) {
        "christmas" -> MonthDay.of(12, 25)
        else -> return null
    }
    val thisYear = day.atYear(Store.today().year)
    return if (thisYear.isBefore(Store.today())) thisYear.plusYears(1) else thisYear
}

/** Records a move of [amount] into [pot] on [on]; a take-out or pay-out is kept as money out, a negative amount. */
private fun potEntry(c: Call, pot: Rec, type: String, amount: Long, note: String? = null, by: Any? = c.member["id"], key: String? = null, borrow: Long? = null, on: LocalDate = Store.today()) {
    c.s.potEntries.getOrPut(pot.l("id")!!) { mutableListOf() } += rec(
        "type" to type, "amount_sen" to if (type == "take_out" || type == "pay_out") -amount else amount,
        "on" to on.toString(), "note" to note, "by" to by, "_key" to key, "_borrow" to borrow,
    )
}

private fun borrow(c: Call, pot: Rec, amount: Long, reason: String?, plan: String, monthly: Long?) {
    require(plan == "monthly" || plan == "next_month")
    val id = c.s.nextId()
    c.s.borrows[id] = rec(
        "id" to id, "commitment_id" to pot["id"], "amount_sen" to amount, "outstanding_sen" to amount, "reason" to reason.orEmpty(),
        "plan" to plan, "monthly_sen" to monthly, "taken_on" to Store.today().toString(),
    )
}

/**
 * A paid line moves money: a pot's portion goes in, dated the first day of the month it is for (the
 * period in its key, <commitment_id>:<period>:<line>), and a pay-back goes back in and off its borrow.
 */
private fun settle(c: Call, commitment: Rec, key: String, line: Rec, amount: Long) {
    if (commitment["kind"] != "set_aside") return
    val borrowId = line.l("borrow_id")
    val on = if (borrowId == null) YearMonth.parse(key.split(":")[1]).atDay(1) else Store.today()
    potEntry(c, commitment, if (borrowId == null) "portion" else "pay_back", amount, key = key, borrow = borrowId, on = on)
    borrowId?.let { c.s.borrows[it] }?.let { it["outstanding_sen"] = it.l("outstanding_sen")!! - amount }
}

/** Undoes what [settle] did for the line [key]. */
private fun unsettle(s: Store, key: String) {
    s.potEntries.values.forEach { entries ->
        entries.filter { it["_key"] == key }.forEach { entry ->
            entry.l("_borrow")?.let { s.borrows[it] }?.let { it["outstanding_sen"] = it.l("outstanding_sen")!! + entry.l("amount_sen")!! }
        }
        entries.removeIf { it["_key"] == key }
    }
}

/** The lines [commitment] has in [period], with their stored state: its main line and any pay-backs. */
private fun linesOf(c: Call, commitment: Rec, period: YearMonth): List<Rec> {
    val s = c.s
    val lines = mutableListOf<Rec>()
    mainLine(commitment, period)?.let { line ->
        when (commitment["kind"]) {
            "set_aside" -> line["pot"] = potView(s, commitment)
            "allowance" -> {
                val spends = s.spends.values.filter { it["allowance_id"] == commitment["id"] && YearMonth.from(LocalDate.parse(it.s("spent_on"))) == period }
                val recorded = spends.sumOf { spendView(s, it).l("counted_sen")!! }
                line["allowance"] = rec(
                    "recorded_sen" to recorded, "over_sen" to (recorded - (line.l("amount_sen") ?: 0L)).coerceAtLeast(0),
                    "visit_count" to spends.mapNotNull { it["visit_id"] }.distinct().size,
                )
            }
        }
        lines += line
    }
    for (borrow in s.borrows.values.filter { it["commitment_id"] == commitment["id"] }) {
        val key = "${commitment["id"]}:$period:pay_back:${borrow["id"]}"
        val outstanding = borrow.l("outstanding_sen")!!
        if (!period.isAfter(YearMonth.from(LocalDate.parse(borrow.s("taken_on")))) || (outstanding <= 0 && key !in s.lineStates)) continue
        val amount = s.lineStates[key]?.l("amount_sen")
            ?: if (borrow["plan"] == "monthly") minOf(borrow.l("monthly_sen") ?: outstanding, outstanding) else outstanding
        lines += rec(
            "key" to key, "commitment_id" to commitment["id"], "kind" to "set_aside", "line" to "pay_back", "borrow_id" to borrow["id"],
            "name" to commitment["name"], "amount_sen" to amount, "period" to period.toString(), "payer_id" to commitment["payer_id"],
        )
    }
    return lines.onEach { line ->
        val state = s.lineStates[line.s("key")]
        line["state"] = state?.get("state") ?: "open"
        if (state != null) {
            line["paid_sen"] = state["amount_sen"]
            line["paid_by"] = state["paid_by"]
            line["paid_on"] = state["paid_on"]
            line["receipt_url"] = receiptUrl(s, state.l("receipt_id"))
            line["can_undo"] = state["state"] != "open" && state["_by"] == c.member["id"]
        }
    }
}

/** The main line of [commitment] in [period], without its state, or null when none is due then. */
private fun mainLine(commitment: Rec, period: YearMonth): Rec? {
    val since = YearMonth.parse(commitment.s("_since"))
    val next = commitment.s("next_due_on")?.let(LocalDate::parse)
    fun day(n: Long) = period.atDay(minOf(n.toInt(), period.lengthOfMonth()))
    val kind = commitment.s("kind")
    val due: LocalDate? = when {
        kind == "set_aside" || kind == "allowance" -> if (period < since) return null else commitment.l("due_day")?.let(::day)
        commitment["schedule"] == "once" -> {
            val month = commitment.s("period")?.let(YearMonth::parse) ?: next?.let(YearMonth::from) ?: since
            if (period != month) return null
            next?.takeIf { YearMonth.from(it) == period }
        }
        commitment["schedule"] == "every" -> {
            val gap = ChronoUnit.MONTHS.between(next?.let(YearMonth::from) ?: since, period)
            if (period < since || gap % (commitment.l("every_months") ?: 12L) != 0L) return null
            next?.let { day(it.dayOfMonth.toLong()) }
        }
        else -> if (period < since) return null else commitment.l("due_day")?.let(::day)
    }
    val amount = if (kind == "set_aside") {
        commitment.l("portion_sen") ?: commitment.l("amount_sen")?.let { total ->
            val months = commitment.l("every_months") ?: 12L
            (total + months - 1) / months
        }
    } else {
        commitment.l("amount_sen")
    }
    return rec(
        "key" to "${commitment["id"]}:$period:main", "commitment_id" to commitment["id"], "kind" to kind, "line" to "main",
        "name" to commitment["name"], "amount_sen" to amount, "due_on" to due?.toString(), "period" to period.toString(),
        "payer_id" to commitment["payer_id"], "for_ids" to commitment["for_ids"], "ref_last4" to commitment.s("reference")?.takeLast(4),
    )
}

/** A pot: its balance, the sum of its moves, the target, the due date, and what it will be short by then. */
private fun potView(s: Store, pot: Rec): Rec {
    val balance = s.potEntries[pot.l("id")].orEmpty().sumOf { it.l("amount_sen")!! }
    val due = pot.s("next_due_on")?.let(LocalDate::parse) ?: anchorDate(pot.s("anchor"))
    val target = pot.l("amount_sen")
    val portion = mainLine(pot, thisMonth())?.l("amount_sen") ?: 0L
    val monthsLeft = due?.let { ChronoUnit.MONTHS.between(thisMonth(), YearMonth.from(it)).coerceAtLeast(0) } ?: 0L
    return rec(
        "id" to pot["id"], "commitment_id" to pot["id"], "name" to pot["name"], "balance_sen" to balance, "target_sen" to target,
        "due_on" to due?.toString(), "due_label" to null, "due_anchor" to pot["anchor"],
        "tentative" to (pot["anchor"] != null && due == null),
        "borrowed_sen" to s.borrows.values.filter { it["commitment_id"] == pot["id"] }.sumOf { it.l("outstanding_sen")!! },
        "short_sen" to if (target == null || due == null) 0L else (target - balance - portion * monthsLeft).coerceAtLeast(0),
    )
}

private fun bill(c: Call, commitment: Rec): Rec = rec(
    "commitment" to commitment,
    "months" to (0L until 12L).map { thisMonth().minusMonths(it) }.mapNotNull { period ->
        linesOf(c, commitment, period).firstOrNull { it["line"] == "main" }?.let {
            rec(
                "period" to period.toString(), "state" to it["state"], "amount_sen" to (it["paid_sen"] ?: it["amount_sen"]),
                "paid_by" to it["paid_by"], "paid_on" to it["paid_on"], "receipt_url" to it["receipt_url"],
            )
        }
    },
)

/**
 * Where the money went in [period]: spends and paid bills that count as spending, shared out over
 * the members they were for (none: the family as a whole), with each one's total for the year so far.
 */
private fun spent(c: Call, period: YearMonth): Rec {
    val s = c.s
    fun items(months: ClosedRange<YearMonth>): List<Rec> {
        val spends = s.spends.values.filter { it["_family"] == c.familyId && YearMonth.from(LocalDate.parse(it.s("spent_on"))) in months }
            .map { spendView(s, it) }.filter { it.l("counted_sen")!! > 0 }
            .map { rec("what" to it["what"], "sen" to it["counted_sen"], "on" to it["spent_on"], "spend_id" to it["id"], "_for" to it.ids("for_ids")) }
        val bills = s.lineStates.values.filter { it["state"] == "paid" && it["line"] == "main" && YearMonth.parse(it.s("period")) in months }
            .mapNotNull { state ->
                val commitment = s.commitments[state.l("commitment_id")]
                    ?.takeIf { it["_family"] == c.familyId && it["kind"] in setOf("bill", "one_off") && it["counts_as_spending"] == true }
                    ?: return@mapNotNull null
                rec("what" to commitment["name"], "sen" to state["amount_sen"], "on" to state["paid_on"], "spend_id" to null, "_for" to commitment.ids("for_ids"))
            }
        // Each item is shared out evenly; the first member takes what doesn't divide.
        return (spends + bills).flatMap { item ->
            val people: List<Long?> = item.ids("_for").ifEmpty { listOf(null) }
            val sen = item.l("sen")!!
            people.mapIndexed { i, member ->
                LinkedHashMap(item).apply {
                    put("sen", sen / people.size + if (i == 0) sen % people.size else 0)
                    put("_member", member)
                }
            }
        }
    }
    val month = items(period..period)
    val year = items(YearMonth.of(period.year, 1)..period)
    return rec(
        "total_sen" to month.sumOf { it.l("sen")!! },
        "people" to month.groupBy { it["_member"] }.map { (member, mine) ->
            rec(
                "member_id" to member, "sen" to mine.sumOf { it.l("sen")!! },
                "year_sen" to year.filter { it["_member"] == member }.sumOf { it.l("sen")!! },
                "what" to mine.groupingBy { it["what"] }.eachCount().maxByOrNull { it.value }?.key,
                "items" to mine,
            )
        },
    )
}

/** The month's money board, as the app caches it. */
private fun month(c: Call, period: YearMonth): Rec {
    val s = c.s
    val commitments = commitmentsOf(s, c.familyId)
    val active = commitments.filter { it["active"] == true }
    val lines = active.flatMap { linesOf(c, it, period) }
    val today = Store.today()
    val overdue = if (period != thisMonth()) emptyList() else (1L..3L).flatMap { back ->
        active.filter { it["kind"] != "allowance" }.flatMap { linesOf(c, it, period.minusMonths(back)) }
    }.filter { it["state"] == "open" && it["line"] == "main" && it.s("due_on")?.let { d -> LocalDate.parse(d).isBefore(today) } == true }
    val familyPlaces = s.places.values.filter { it["_family"] == c.familyId }
    val spends = s.spends.values.filter { it["_family"] == c.familyId && YearMonth.from(LocalDate.parse(it.s("spent_on"))) == period }
    val shops = shopsOf(s, c.familyId)
    return rec(
        "month" to period.toString(), "starts_on" to period.atDay(1).toString(), "ends_on" to period.atEndOfMonth().toString(),
        "committed_sen" to lines.filter { it["state"] != "skipped" }.sumOf { it.l("amount_sen") ?: 0L },
        "done_sen" to lines.sumOf { it.l("paid_sen") ?: 0L }, "done_count" to lines.count { it["state"] != "open" },
        "line_count" to lines.size, "overdue" to overdue, "lines" to lines, "commitments" to commitments,
        "pots" to commitments.filter { it["kind"] == "set_aside" }.map { potView(s, it) },
        "borrows" to s.borrows.values.filter { s.commitments[it.l("commitment_id")]?.get("_family") == c.familyId && it.l("outstanding_sen")!! > 0 },
        "visits" to s.visits.values.filter { it["_family"] == c.familyId && it["_state"] == "open" },
        "spends" to spends.map { spendView(s, it) },
        "spent" to spent(c, period),
        "places" to familyPlaces.filter { it["id"] in s.placeAllowances || spends.any { sp -> sp["place_id"] == it["id"] } }.map { place ->
            rec(
                "place_id" to place["id"], "allowance_id" to s.placeAllowances[place.l("id")],
                "month_sen" to spends.filter { it["place_id"] == place["id"] }.sumOf { spendView(s, it).l("counted_sen")!! },
            )
        },
        "shop_names" to familyPlaces.filter { it["kind"] == "shop" }.map { rec("place_id" to it["id"], "name" to it["name"]) } +
            shops.map { rec("place_id" to it["place_id"], "name" to it["name"]) },
        "shops" to shops,
        "me" to me(c).let { rec("shop_questions" to it["shop_questions"], "offer_stop_asking" to (it.l("_skips")!! >= 3)) },
        "money_on" to c.family["money_on"],
        "set_up" to commitments.isNotEmpty(),
    )
}
