package io.github.cydaro.homebase.ui.share

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.plan.Occurrence
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.map.Where
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.plan.calendar.PrepStyle
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Turns things already on screen into plain text worth sending.
 *
 * Pure functions of data plus the current language – no repositories.
 */
object ShareText {

    /** Most open items a shared list spells out. */
    private const val MAX_ITEMS = 20

    /**
     * This is a getter, not a stored value, so each use picks up the language and locale current
     * at that moment.
     */
    private val DAY: DateTimeFormatter
        get() = DateTimeFormatter.ofPattern(
            AppLanguage.days("EEE, d MMM uuuu"), AppLanguage.locale
        )

    /** Only the characters an occurrence key is made of survive into the link. */
    fun eventLink(base: String, eventId: Long, occurrence: String): String {
        // Dropping '&', '=', '#' and spaces keeps the key a single query value.
        val safe = occurrence.filter { it.isLetterOrDigit() || it in "-:.TZ" }
        return "$base/e/$eventId?o=$safe"
    }

    fun listLink(base: String, listId: Long): String = "$base/l/$listId"

    /**
     * An event as text: when and where it is, who it is for, what is still to buy or pay,
     * and its link.
     *
     * [members] is the family as it stands. An id that no longer resolves is simply not
     * named.
     */
    fun event(
        o: Occurrence,
        members: List<Member>,
        base: String,
        is24: Boolean,
        allDay: String,
    ): String {
        val whenLine = if (o.allDay) allDay else {
            "${Clock.format(o.start.toLocalTime(), is24)} – ${Clock.format(o.end.toLocalTime(), is24)}"
        }

        // Names follow the order of forMemberIds, and an id listed twice is named twice.
        val who = o.forMemberIds
            .mapNotNull { id -> members.firstOrNull { it.id == id } }
            .map { PlanViewModel.firstName(it.displayName) }

        // Items in either the to_buy or the off_list state count as still to buy.
        val toBuy = o.prepare
            .filter { it.kind == PrepKind.BUY && it.state in setOf("to_buy", "off_list") }
            .map { it.text }

        // Only payments still marked as to be paid.
        val toPay = o.prepare
            .filter { it.kind == PrepKind.PAY && it.state == "to_pay" }
            .map { p ->
                listOfNotNull(p.text, p.amountSen?.let { PrepStyle.money(it) }).joinToString(" ")
            }

        // The maps link takes the raw coordinates.
        val where = o.pin?.let {
            "https://maps.google.com/?q=${it.first},${it.second}"
        }

        // Empty sections add no line. The title, date and link are always present, and the link
        // always comes last.
        return buildList {
            add("📅 ${o.title}")
            // The date is taken from the start only.
            add("${o.start.toLocalDate().format(DAY)} · $whenLine")
            o.placeText?.let { add("📍 $it") }
            where?.let { add(it) }
            who.takeIf { it.isNotEmpty() }?.let { add("For ${it.joinToString(", ")}") }
            toBuy.takeIf { it.isNotEmpty() }?.let { add("Still to buy: ${it.joinToString(", ")}") }
            toPay.takeIf { it.isNotEmpty() }?.let { add("To pay: ${it.joinToString(", ")}") }
            add(eventLink(base, o.eventId, o.occurrence))
        }.joinToString("\n")
    }

    /**
     * The open items of a list, limited to [MAX_ITEMS], followed by the list's link.
     */
    fun list(name: String, emoji: String?, openItems: List<String>, listId: Long, base: String): String {
        val lines = mutableListOf<String>()
        lines += listOfNotNull(emoji, name).joinToString(" ")
        openItems.take(MAX_ITEMS).forEach { lines += "• $it" }
        // With 25 open items this gives 20 bullets, then "…and 5 more".
        if (openItems.size > MAX_ITEMS) lines += "…and ${openItems.size - MAX_ITEMS} more"
        lines += listLink(base, listId)
        return lines.joinToString("\n")
    }

    /**
     * Where someone is: the place name when there is one, the time they were seen, and a
     * maps link to the coordinates.
     */
    fun member(name: String, place: String?, lat: Double, lng: Double, at: ZonedDateTime?, is24: Boolean): String {
        // Only the time of day is shown, with no date. With no at, the time is left out.
        val seen = at?.let { " · ${Clock.format(it.toLocalTime(), is24)}" }.orEmpty()
        val where = place?.let { " is at $it" }.orEmpty()
        // The coordinates go into the maps link unrounded.
        return "📍 $name$where$seen\nhttps://maps.google.com/?q=$lat,$lng"
    }

    /** The place worth quoting, or null unless the member is currently at a place. */
    fun placeOf(location: MemberLocation, now: Instant): String? =
        (Where.of(location, now) as? Where.At)?.place

    /** Offers [text] through the system share chooser. */
    fun send(context: android.content.Context, text: String) {
        val msg = android.content.Intent(android.content.Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_TEXT, text)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity.
        context.startActivity(
            android.content.Intent.createChooser(msg, null).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
