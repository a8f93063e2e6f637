/*
 * The data of the replacement of the app's server, for runs and tests here, all in memory: accounts,
 * sessions, devices, families and what every area keeps, with the helpers the *Routes.kt files share
 * (the views of a family and its members, events on the family's channel, pushes, the activity feed).
 */
package io.github.cydaro.homebase.stubs.server

import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Everything the server knows. Handlers run one at a time, holding this object's lock. */
class Store internal constructor(
    internal val realtime: Realtime,
    val push: PushOutbox,
    /** The port of the realtime socket, as GET api/realtime reports it. */
    val wsPort: Int,
) {
    private var seq = 0L
    private val random = SecureRandom()

    /** Whether new accounts may sign up; an existing account may always sign in. */
    @Volatile
    var signupsOpen: Boolean = true

    /** The release GET api/app/latest offers (see AccountRoutes.kt). */
    var release: Rec = rec()

    val users = linkedMapOf<Long, Rec>()
    val sessions = hashMapOf<String, Rec>()
    /** Each session's registered device, by session token. */
    val devices = hashMapOf<String, Rec>()
    val families = linkedMapOf<Long, Rec>()
    val members = linkedMapOf<Long, Rec>()
    val invites = linkedMapOf<Long, Rec>()
    val inviteMisses = hashMapOf<Long, MutableList<Instant>>()
    /** Files served as they are, by path: member photos and the update's APK. */
    val files = hashMapOf<String, Pair<String, ByteArray>>()

    val positions = hashMapOf<Long, Rec>()
    val tracks = hashMapOf<Long, MutableList<Rec>>()
    val pointIds = hashSetOf<String>()
    val places = linkedMapOf<Long, Rec>()
    val activity = mutableListOf<Rec>()
    val placeEvents = hashSetOf<String>()
    val checkins = hashMapOf<String, Long>()
    val alertPrefs = mutableListOf<Rec>()
    val sos = linkedMapOf<Long, Rec>()

    val lists = linkedMapOf<Long, Rec>()
    val items = linkedMapOf<String, Rec>()
    /** How often each text was added to a list, per family, for the suggestions. */
    val added = hashMapOf<Long, MutableMap<String, Int>>()
    val events = linkedMapOf<Long, Rec>()
    val busy = hashMapOf<Long, List<Rec>>()
    val notices = mutableListOf<Rec>()

    val commitments = linkedMapOf<Long, Rec>()
    val lineStates = hashMapOf<String, Rec>()
    val potEntries = hashMapOf<Long, MutableList<Rec>>()
    val borrows = linkedMapOf<Long, Rec>()
    val spends = linkedMapOf<Long, Rec>()
    val visits = linkedMapOf<Long, Rec>()
    val shops = linkedMapOf<Long, Rec>()
    val placeAllowances = hashMapOf<Long, Long>()
    val receipts = hashMapOf<Long, Rec>()
    val moneyMe = hashMapOf<Long, Rec>()

    fun nextId(): Long = ++seq

    fun secret(bytes: Int = 24): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** [n] random letters of [alphabet]. */
    fun pick(alphabet: String, n: Int): String = (1..n).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")

    fun memberOf(user: Rec): Rec? = members.values.firstOrNull { it["_user"] == user["id"] }

    fun membersOf(familyId: Long): List<Rec> = members.values.filter { it["_family"] == familyId }

    /** A family member of [familyId] by id, or 404. */
    fun memberIn(familyId: Long, id: Long?): Rec =
        members[id]?.takeIf { it["_family"] == familyId } ?: throw Fail(404, "not_found", "No such member in your family.")

    fun paused(member: Rec): Boolean =
        member["_paused"] == true && member.s("_paused_until")?.let { Instant.parse(it).isAfter(Instant.now()) } != false

    fun memberView(member: Rec, me: Rec?): Rec = LinkedHashMap(member).apply {
        put("is_me", member["id"] == me?.get("id"))
        put("sharing_paused", paused(member))
    }

    /** The family as [me] sees it. */
    fun familyView(me: Rec): Rec {
        val family = families.getValue(me.l("_family")!!)
        return rec(
            "id" to family["id"], "name" to family["name"], "timezone" to family["timezone"],
            "my_member_id" to me["id"], "my_role" to me["role"],
            "members" to membersOf(family.l("id")!!).map { memberView(it, me) },
            "shopping_list_id" to family["shopping_list_id"], "money_on" to family["money_on"],
            "money_question" to family["money_question"],
        )
    }

    /** The family's private channel, renamed whenever its membership shrinks (see [dropMember]). */
    fun channel(familyId: Long): String {
        val epoch = families[familyId]?.l("_epoch") ?: 0
        return "private-family.$familyId" + if (epoch == 0L) "" else ".e$epoch"
    }

    fun broadcast(familyId: Long, event: String, data: Map<String, Any?>) =
        realtime.publish(channel(familyId), event, toJson(data).toString())

    /** Queues a data message for every device of [userIds] that has a push token. */
    fun pushTo(userIds: Collection<Long>, data: Map<String, Any?>) {
        val message = data.mapValues { it.value?.toString().orEmpty() }
        devices.values.filter { d -> d.l("_user")?.let { it in userIds } == true }
            .mapNotNull { it.s("fcm_token") }.forEach { push.send(it, message) }
    }

    /** The accounts of [familyId] other than [me]'s. */
    fun othersOf(familyId: Long, me: Rec?): List<Long> =
        membersOf(familyId).filter { it["id"] != me?.get("id") }.mapNotNull { it.l("_user") }

    fun addActivity(familyId: Long, key: String, type: String, memberId: Long?, at: String, vararg more: Pair<String, Any?>) {
        activity += rec("key" to key, "type" to type, "member_id" to memberId, "occurred_at" to at, "_family" to familyId, *more)
    }

    /**
     * Takes [member] out of its family. A [removed] account is told so by its next GET api/me. The
     * channel is renamed so that a removed account's socket hears no more; the last account takes the
     * family with it.
     */
    fun dropMember(member: Rec, removed: Boolean) {
        val familyId = member.l("_family")!!
        val family = families.getValue(familyId)
        members.remove(member.l("id"))
        positions.remove(member.l("id"))
        member.l("_user")?.let { users[it] }?.let { user ->
            user["_location_device"] = null
            if (removed) user["_removed_from"] = rec("member_id" to member["id"], "family_name" to family["name"])
        }
        val left = membersOf(familyId)
        if (left.none { it["kind"] == "account" }) {
            families.remove(familyId)
            left.forEach { members.remove(it.l("id")) }
            return
        }
        if (left.none { it["kind"] == "account" && it["role"] == "admin" }) left.first { it["kind"] == "account" }["role"] = "admin"
        broadcast(familyId, "member.removed", rec("member_id" to member["id"]))
        if (member["kind"] == "account") family["_epoch"] = (family.l("_epoch") ?: 0) + 1
    }

    companion object {
        /** Every family here keeps the app's own default time zone. */
        val ZONE: ZoneId = ZoneId.of("Asia/Kuala_Lumpur")

        fun now(): String = Instant.now().toString()

        fun today(): LocalDate = LocalDate.now(ZONE)
    }
}
