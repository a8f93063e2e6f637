/*
 * The account endpoints of the replacement of the app's server, for runs and tests here: sign-in,
 * me, sign-out and account deletion; push devices; the family, its members, kid profiles, photos and
 * roles; invites; ping, backup status and the update with its APK; the realtime details and the
 * private-channel authorisation.
 *
 * Sign-in takes the ID token the sign-in stand-in issues: a header.payload.signature token whose
 * base64url JSON payload names the Google account ("sub", "email", "name", optionally "picture").
 * The payload is decoded and its account signed in; the signature is NOT checked, as there is no
 * Google here to check it against.
 */
package io.github.cydaro.homebase.stubs.server

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.Duration
import java.time.Instant
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.Json

/** The colours a new member gets in turn, from the app's own choice (ProfileScreen's MEMBER_COLOURS). */
private val COLOURS = listOf("#F97316", "#0EA5E9", "#A855F7", "#EC4899", "#14B8A6", "#EAB308", "#6366F1", "#EF4444")

private val ROLES = setOf("admin", "adult", "child")

private val STATES = setOf(
    "JHR", "KDH", "KTN", "KUL", "LBN", "MLK", "NSN", "PHG", "PRK", "PLS", "PNG", "PJY", "SBH", "SWK", "SGR", "TRG", "none",
)

/** The letters of an invite code, as the app's InviteCode takes them. */
private const val CODE_LETTERS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"

/** Wrong codes a caller may try within [MISS_WINDOW] before being told to wait. */
private const val MAX_MISSES = 5
private val MISS_WINDOW: Duration = Duration.ofMinutes(15)

internal const val API = "https://api.homebase.example/"

internal fun Routes.accountRoutes(s: Store) {
    s.release = makeRelease(s)

    on("POST", "api/auth/google") { c ->
        val idToken = need(c.body.s("id_token") ?: c.body.s("idToken"), "The ID token")
        @Suppress("UNCHECKED_CAST")
        val claims = runCatching {
            // Only the payload's claims are read, so a token with no expiry, an expiry already
            // past or another audience signs in as well; Google's own ID-token verification also
            // refuses a token that has expired, that was issued for another client ID or that
            // comes from another issuer.
            fromJson(Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(idToken.split('.')[1].trimEnd('=')))))
                as Map<String, Any?>
        }.getOrNull()
        val sub = claims?.s("sub") ?: throw Fail(401, "invalid_token", "The Google sign-in could not be read.")
        val user = s.users.values.firstOrNull { it["_sub"] == sub } ?: run {
            if (!s.signupsOpen) throw Fail(403, "signups_closed", "Homebase is not taking new accounts right now.")
            rec("id" to s.nextId(), "_sub" to sub).also { s.users[it.l("id")!!] = it }
        }
        user["email"] = claims.s("email").orEmpty()
        user["name"] = claims.s("name") ?: user.s("email")
        user["avatar_url"] = claims.s("picture")
        val token = s.secret()
        s.sessions[token] = rec("user_id" to user["id"], "device_name" to c.body.s("device_name"))
        rec("token" to token, "user" to user, "family" to s.memberOf(user)?.let(s::familyView))
    }

    on("GET", "api/me") { c ->
        val member = s.memberOf(c.user)
        rec(
            "user" to c.user,
            "family" to member?.let(s::familyView),
            "removed_from" to if (member == null) c.user["_removed_from"] else null,
        )
    }

    on("POST", "api/auth/logout") { c ->
        s.sessions.remove(c.token)
        s.devices.remove(c.token)
        Unit
    }

    on("DELETE", "api/me") { c ->
        val user = c.user
        s.memberOf(user)?.let { s.dropMember(it, removed = false) }
        s.sessions.entries.removeIf { it.value["user_id"] == user["id"] }
        s.devices.values.removeIf { it["_user"] == user["id"] }
        s.users.remove(user.l("id"))
        Unit
    }

    // A device is this session's phone. Its push token may move between sessions of one account but
    // not to another account.
    on("POST", "api/devices") { c ->
        val user = c.user
        val fcm = c.body.s("fcm_token")
        s.devices.entries.firstOrNull { it.key != c.token && fcm != null && it.value["fcm_token"] == fcm }?.let { (_, other) ->
            if (other["_user"] != user["id"]) throw Fail(409, "token_taken", "This push token belongs to another account.")
            other["fcm_token"] = null
        }
        s.devices.getOrPut(c.token!!) { rec("id" to s.nextId(), "_user" to user["id"]) }.apply {
            put("fcm_token", fcm)
            put("version_code", c.body.l("version_code"))
            put("language", c.body.s("language"))
        }
    }

    on("GET", "api/family") { c -> s.familyView(c.member) }

    on("POST", "api/families") { c ->
        if (s.memberOf(c.user) != null) throw Fail(409, "already_in_family", "You are already in a family.")
        val id = s.nextId()
        val name = c.body.s("name")?.trim()?.ifEmpty { null } ?: "${c.user.s("name").orEmpty().substringBefore(' ')}'s family"
        s.families[id] = rec(
            "id" to id, "name" to name, "timezone" to Store.ZONE.id, "shopping_list_id" to null,
            "money_on" to true, "money_question" to "screen", "_epoch" to 0L,
        )
        s.familyView(join(s, c.user, id, "admin"))
    }

    on("PATCH", "api/family") { c ->
        c.grownUp()
        c.family["name"] = need(c.body.s("name")?.trim()?.ifEmpty { null }, "The name")
        s.familyView(c.member)
    }

    on("POST", "api/family/leave") { c -> s.dropMember(c.member, removed = false) }

    on("PATCH", "api/family/members/*") { c ->
        val target = editable(c)
        c.body.s("role")?.let { role ->
            c.admin()
            require(role in ROLES)
            if (target["role"] == "admin" && role != "admin" && s.membersOf(c.familyId).count { it["role"] == "admin" } == 1) {
                throw Fail(422, "last_admin", "The family needs at least one admin.")
            }
            target["role"] = role
        }
        for (key in listOf("display_name", "colour", "birthday", "school_class", "teacher", "timetable")) {
            if (key in c.body) target[key] = c.body[key]
        }
        s.memberView(target, c.member)
    }

    on("PUT", "api/me/holiday-state") { c ->
        c.member["holiday_state"] = stateCode(c)
        s.memberView(c.member, c.member)
    }

    on("PUT", "api/family/members/*/school") { c ->
        val target = editable(c)
        target["school_state"] = stateCode(c)
        s.memberView(target, c.member)
    }

    on("DELETE", "api/family/members/*") { c ->
        c.admin()
        val target = s.memberIn(c.familyId, c.id())
        if (target === c.member) throw Fail(422, "use_leave", "To go yourself, leave the family.")
        s.dropMember(target, removed = true)
    }

    on("POST", "api/family/profiles") { c ->
        c.grownUp()
        val member = rec(
            "id" to s.nextId(), "kind" to "profile",
            "display_name" to need(c.body.s("display_name")?.trim()?.ifEmpty { null }, "The name"),
            "role" to "child", "colour" to COLOURS[s.membersOf(c.familyId).size % COLOURS.size],
            "birthday" to c.body.s("birthday"), "_family" to c.familyId,
        )
        s.members[member.l("id")!!] = member
        s.memberView(member, c.member)
    }

    on("POST", "api/family/members/*/photo") { c ->
        val target = editable(c)
        val photo = c.part("photo")
        val path = "files/photos/${target["id"]}-${s.secret(8)}.jpg"
        s.files[path] = "image/jpeg" to photo.bytes
        target["photo_url"] = API + path
        s.memberView(target, c.member)
    }

    on("DELETE", "api/family/members/*/photo") { c ->
        val target = editable(c)
        target["photo_url"] = null
        s.memberView(target, c.member)
    }

    on("GET", "files/photos/*") { c -> file(s, "files/photos/" + c.arg()) }

    on("POST", "api/invitations") { c ->
        c.grownUp()
        val role = need(c.body.s("role"), "The role").also { require(it in ROLES) }
        val claim = c.body.l("member_id")?.let { s.memberIn(c.familyId, it) }
        if (claim != null && claim["kind"] != "profile") throw Fail(422, "not_a_profile", "Only a kid profile can be claimed.")
        var code: String
        do {
            code = s.pick(CODE_LETTERS, 8)
        } while (s.invites.values.any { it["code"] == code })
        val invite = rec(
            "id" to s.nextId(), "code" to code, "url" to "https://app.example/i/$code", "role" to role,
            "member_id" to claim?.get("id"), "expires_at" to Instant.now().plus(Duration.ofDays(7)).toString(),
            "_family" to c.familyId,
        )
        s.invites[invite.l("id")!!] = invite
        invite
    }

    on("GET", "api/invitations") { c ->
        s.invites.values.filter { it["_family"] == c.familyId && open(it) }
    }

    on("DELETE", "api/invitations/*") { c ->
        c.grownUp()
        s.invites[c.id()]?.takeIf { it["_family"] == c.familyId } ?: throw Fail(404, "not_found", "No such invite.")
        s.invites.remove(c.id())
        Unit
    }

    on("GET", "api/invitations/preview/*") { c ->
        val invite = invite(c, c.arg())
        rec(
            "family_name" to s.families[invite.l("_family")]?.get("name"), "role" to invite["role"],
            "claim_display_name" to invite.l("member_id")?.let { s.members[it]?.get("display_name") },
        )
    }

    on("POST", "api/invitations/accept") { c ->
        val invite = invite(c, need(c.body.s("code"), "The code"))
        s.invites.remove(invite.l("id"))
        val familyId = invite.l("_family")!!
        val claimed = invite.l("member_id")?.let { s.members[it] }
        val member = if (claimed != null) {
            claimed.apply {
                put("kind", "account")
                put("role", invite["role"])
                put("avatar_url", c.user["avatar_url"])
                put("_user", c.user["id"])
            }.also { c.user["_removed_from"] = null }
        } else {
            join(s, c.user, familyId, invite.s("role")!!)
        }
        val family = s.families.getValue(familyId)
        s.pushTo(
            s.othersOf(familyId, member),
            mapOf("type" to "member_joined", "title" to "${member["display_name"]} joined ${family["name"]}",
                "body" to "Say hello to ${member["display_name"]}."),
        )
        s.familyView(member)
    }

    on("GET", "api/ping") { _ -> rec("app" to "homebase", "api_version" to 1, "server_time" to Store.now()) }

    // No backup has run on this in-memory server, which the app reads as "nothing ran yet".
    on("GET", "api/backups/latest") { c ->
        c.user
        rec()
    }

    on("GET", "api/app/latest") { _ -> s.release }

    on("GET", "files/*") { c -> file(s, "files/" + c.arg()) }

    on("GET", "api/realtime") { c ->
        rec(
            "key" to s.realtime.key, "host" to "backend.example", "port" to s.wsPort, "scheme" to "https",
            "channel_epoch" to (c.family.l("_epoch") ?: 0),
        )
    }

    // Pusher's channel authoriser, served at https://backend.example/.
    on("POST", "api/broadcasting/auth") { c ->
        val form = c.form()
        val channel = need(form["channel_name"], "channel_name")
        val member = s.memberOf(c.user)
        if (member == null || channel != s.channel(member.l("_family")!!)) {
            throw Fail(403, "forbidden", "This channel is not yours.")
        }
        rec("auth" to s.realtime.sign(need(form["socket_id"], "socket_id"), channel))
    }
}

/** Makes [user] a new account member of [familyId]. */
private fun join(s: Store, user: Rec, familyId: Long, role: String): Rec {
    val member = rec(
        "id" to s.nextId(), "kind" to "account", "display_name" to user["name"], "role" to role,
        "colour" to COLOURS[s.membersOf(familyId).size % COLOURS.size], "avatar_url" to user["avatar_url"],
        "_family" to familyId, "_user" to user["id"],
    )
    s.members[member.l("id")!!] = member
    user["_removed_from"] = null
    return member
}

/** The member the path names, if the caller may change it: themselves, or anyone for an admin, or a child for an adult. */
private fun editable(c: Call): Rec {
    val target = c.s.memberIn(c.familyId, c.id())
    val allowed = target === c.member || c.role == "admin" || (c.role == "adult" && target["role"] == "child")
    if (!allowed) throw Fail(403, "forbidden", "You can't change this member.")
    return target
}

private fun stateCode(c: Call): String? = c.body.s("state")?.also { require(it in STATES) }

private fun open(invite: Rec): Boolean = Instant.parse(invite.s("expires_at")).isAfter(Instant.now())

/** The open invite for [code], after the checks preview and accept share. */
private fun invite(c: Call, code: String): Rec {
    val s = c.s
    val misses = s.inviteMisses.getOrPut(c.user.l("id")!!) { mutableListOf() }
    misses.removeIf { it.isBefore(Instant.now().minus(MISS_WINDOW)) }
    if (misses.size >= MAX_MISSES) throw Fail(429, "too_many_tries", "Too many wrong codes. Try again in a few minutes.")
    if (s.memberOf(c.user) != null) throw Fail(409, "already_in_family", "You are already in a family.")
    val invite = s.invites.values.firstOrNull { it["code"] == code.uppercase() && open(it) }
    val claim = invite?.l("member_id")
    if (invite == null || (claim != null && s.members[claim]?.get("kind") != "profile")) {
        misses += Instant.now()
        throw Fail(404, "invite_invalid", "This invite code is not valid any more.")
    }
    return invite
}

private fun file(s: Store, path: String): Reply {
    val (type, bytes) = s.files[path] ?: throw Fail(404, "not_found", "No such file.")
    return Reply(200, bytes, type)
}

/** The release offered as an update: one build newer than the app's 63, with a small APK made here. */
private fun makeRelease(s: Store): Rec {
    // This archive holds only a text entry, with no manifest, code or signature, so Android's
    // package installer would refuse it as an app. It can still be downloaded and checked against
    // the size and SHA-256 that the release reports.
    val apk = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("release.txt"))
            zip.write("Homebase 1.8.6 (64), made by the stand-in server at ${Store.now()}\n".toByteArray())
            zip.closeEntry()
        }
    }.toByteArray()
    val path = "files/homebase-64.apk"
    s.files[path] = "application/vnd.android.package-archive" to apk
    return rec(
        "version_code" to 64, "version_name" to "1.8.6", "required_version_code" to 63, "url" to API + path,
        "size" to apk.size, "sha256" to MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) },
    )
}
