/*
 * Turns a pasted chat message into a ParsedMessage by running a fixed series of pattern passes
 * over the stripped text, with no model and no randomness, so the same text and the same today
 * give the same result. The text is cut into Line records that remember where they start, so any
 * match found inside a line can be shifted to a position in the whole text. Every pass adds its
 * highlights to one shared found list, and items go into one list keyed by position, which is
 * sorted and deduplicated at the end. Deadline and payment lines are parsed first and their
 * indexes are recorded, so the later date, time and event-row passes skip them. Titles, places and
 * the people a message is for are each taken from a chain of fallbacks, with the strongest source
 * first.
 */
package io.github.cydaro.homebase.data.plan

import io.github.cydaro.homebase.data.text.WhatsAppText
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters

/**
 * Prepare: read a pasted message and pull out dates, times, a venue and the
 * things to bring, buy, pay or do.
 *
 * Pattern matching over local text, not a model: the same message always
 * comes out the same way.
 */
object PrepareParser {

    /**
     * [children] (id → name) and [schools] (id → school names) let the parser
     * tell whom the message is for. Empty maps leave it unassigned.
     */
    fun parse(
        pasted: String,
        today: LocalDate,
        children: Map<Long, String> = emptyMap(),
        schools: Map<Long, List<String>> = emptyMap(),
    ): ParsedMessage {
        // Every offset from here on, in Found ranges, item ranges and link ranges, points into
        // this stripped text, not into the pasted string.
        val text = WhatsAppText.strip(pasted)
        // Each Line keeps the offset of its first character in text, so adding it to a position
        // within the line gives the position in the whole text.
        val lines = lines(text)
        val found = mutableListOf<Found>()
        // The Int is a sort key, mostly the offset where the item's text starts, so that items can
        // be put back into message order after every pass has run.
        val items = mutableListOf<Pair<Int, ParsedItem>>()
        // Indexes of lines that deadlinesAndPayments used up; eventDates, times and manyEvents
        // skip these lines so that a due date or a fee line is not read as the event itself.
        val handledByPass = mutableSetOf<Int>()

        // Deadline and payment lines first; their lines are then skipped when
        // looking for event dates and times.
        deadlinesAndPayments(lines, today, items, found, handledByPass)

        // Collects the two words that disagreed when a relative day word and a weekday name point
        // to different dates.
        val clashes = mutableListOf<String>()
        var eventDates = eventDates(lines, handledByPass, today, found, clashes)
        // A day label naming another weekday than the single date found
        // leaves the date out.
        if (!dayLabelAgrees(lines, eventDates)) {
            eventDates = emptyList()
        }
        // A weekly/daily commitment keeps one concrete first occurrence as the
        // event date.
        val repeat = repeat(text, today)?.also { (dto, from) ->
            val date = from
                ?: eventDates.firstOrNull { it.toString() != dto.until }
                ?: nextDay(dto, today)
            // The start date comes from the FROM marker first, then from the first event date that
            // is not the series' until date, then from the next listed weekday. For example,
            // "setiap Rabu hingga <date>" whose only explicit date is the until date drops that
            // date and falls back to nextDay, which gives the next Wednesday after today.
            eventDates = listOfNotNull(date)
            // The series replaces whatever the date pass found, so any clash it recorded no longer
            // applies.
            clashes.clear()
        }
        // A slot sheet's times win over any other times in the message.
        val slots = slotList(lines, children, found)
        // Once a slot sheet is recognised, its pair is used even when both times are null (no
        // listed slot belongs to a known child), so times() is not run at all in that case.
        val (startRaw, endRaw) = slots?.let { it.start to it.end } ?: times(lines, handledByPass, found)
        val labels = labels(lines, found)
        // The start and end found for the message are passed down as defaults for event rows that
        // carry no time of their own.
        val events = manyEvents(lines, handledByPass, today, startRaw, endRaw)

        // An appointment brings its own items, title, place and people.
        val appointment = appointment(lines, text, children)
        // The key Int.MAX_VALUE sorts appointment items after everything found in the text;
        // because the sort is stable they keep their own order, and an item with the same text
        // found in the message wins the deduplication below.
        appointment?.items?.forEach { items += Int.MAX_VALUE to it }

        // The order of these passes matters only among items that share a key: list and inline
        // items are keyed by their line's offset, so items from one line stay in the order in
        // which they were added.
        listItems(lines, items, found)
        inlineBring(lines, items, found)
        inlineBuy(lines, items, found)
        verbs(text, items, found)
        // Adds a BRING item with empty text at the match position. All empty-text items share the
        // same deduplication key, so only the first one in message order survives.
        WANG_SAKU.find(text)?.let { match ->
            items += match.range.first to
                ParsedItem("", PrepKind.BRING, at = match.range)
            found += Found(match.range, FoundRole.ITEM)
        }

        val links = LINK.findAll(text).toList()
        links.forEach { found += Found(it.range, FoundRole.LINK) }

        // Deduplication ignores case and keeps the first copy in message order. For example, an
        // earlier "Air" and a later "air" leave only "Air".
        val ordered = items.sortedBy { it.first }.map { it.second }.distinctBy {
            it.text.lowercase()
        }
        // The first link goes on the first payment, or else on the first
        // thing to do; the other links stay in the note.
        val linkUrl = links.firstOrNull()?.value
        // The link target is the first PAY item, or if there is none the first DO item; it is null
        // when neither kind exists.
        val target = ordered.indexOfFirst { it.kind == PrepKind.PAY }.takeIf { it >= 0 }
            ?: ordered.indexOfFirst { it.kind == PrepKind.DO }.takeIf { it >= 0 }
        // Only the target item is given the link; every other item is left unchanged.
        val withLink = if (linkUrl != null && target != null) {
            ordered.mapIndexed { index, item ->
                if (index == target) item.copy(link = linkUrl) else item
            }
        } else {
            ordered
        }
        // When no item took the link, every link goes to the notes. Otherwise every link except
        // the first is kept, and any later copy of the same URL is dropped as well.
        val noteLinks = links.map { it.value }.filter { target == null || it != linkUrl }

        // Heading and occasion are last resorts: a label or an explicit
        // subject/majlis line is a stronger statement of what this is.
        val title = appointment?.title
            ?: labels.title
            ?: slots?.title
            ?: heading(lines, found)
            ?: occasion(lines, found)
        // An appointment without a clinic line or sender clinic has a null place, and the venue
        // label is then used instead.
        val place = appointment?.place ?: labels.place

        // Highlights are sorted by start so callers can walk them in order. In forMemberIds each
        // empty list is turned into null so the chain can fall through: slot child, then the
        // children the appointment names, then the children whose school is mentioned.
        return ParsedMessage(
            title = title,
            dates = eventDates,
            start = startRaw,
            end = endRaw,
            place = place,
            address = labels.address,
            notes = noteLinks.joinToString("\n").ifEmpty { null },
            items = withLink,
            found = found.sortedBy { it.range.first },
            clash = clashes,
            forMemberIds = slots?.forMemberIds?.ifEmpty { null }
                ?: appointment?.forIds?.ifEmpty { null }
                ?: namedChildren(text, schools),
            events = events,
            change = change(text, today),
            repeat = repeat?.first,
        )
    }

    /**
     * The result of a slot sheet. Title may be an empty string, and start and end are set only
     * when one of the slots belongs to a known child.
     */
    private data class Slots(
        val title: String?,
        val start: LocalTime?,
        val end: LocalTime?,
        val forMemberIds: List<Long>,
    )

    /**
     * A slot sheet: at least three slot lines plus a line with a slot word.
     *
     * Each slot runs to the next listed slot's start, or else from the
     * previous one's start.
     */
    private fun slotList(lines: List<Line>, children: Map<Long, String>, found: MutableList<Found>): Slots? {
        /**
         * Every line holding a slot entry, paired with its match; group 1 is the hour, 2 the
         * minute, 3 the clock word and 4 the name on the slot.
         */
        val slots = lines.mapNotNull { line ->
            SLOT_LINE.find(line.clean)?.let { line to it }
        }
        /**
         * Fewer than three slot lines is not a sheet, and the caller falls back to ordinary time
         * parsing.
         */
        if (slots.size < 3) return null

        if (lines.none { SLOT_WORD.containsMatchIn(it.clean) }) return null

        /**
         * Slot times are read with bareHourIsAfternoon set, so time() may move an hour from 1 to 6
         * that has no clock word into the afternoon. A slot time that cannot be built is null here
         * and is never matched.
         */
        val times = slots.map { (_, m) ->
            time(
                hour = m.groupValues[1].toInt(),
                minute = m.groupValues[2].toInt(),
                clockWord = m.groupValues[3],
                bareHourIsAfternoon = true,
            )
        }
        /**
         * Only the first slot whose name matches a known child counts; later slots, even those for
         * other children, are ignored.
         */
        val mine = slots.indices.firstNotNullOfOrNull { index ->
            val name = slots[index].second.groupValues[4].trim().trimEnd(*charArrayOf())
            children.entries.firstOrNull { (_, own) -> sameName(name, own) }?.let { index to it.key }
        }
        /**
         * The title is read before the child check so that its highlight is recorded even when the
         * sheet holds no slot for a known child.
         */
        val title = slotTitle(lines, found)
        // Without a named child the sheet gives only its title.
        if (mine == null) return Slots(title, null, null, emptyList())

        val (index, childId) = mine
        /**
         * A matched slot whose own time could not be read gives no times and no member, the same
         * as an unmatched sheet.
         */
        val start = times[index] ?: return Slots(title, null, null, emptyList())
        /**
         * The slot length is the positive gap to the next slot's start, or else the positive gap
         * from the previous slot's start. With slots at 8:00, 8:15 and 8:30, the child's 8:30 slot
         * has no next slot, so it takes the 15 minutes back to 8:15 and ends at 8:45. When neither
         * gap is positive, end stays null.
         */
        val gap = times.getOrNull(index + 1)?.let { Duration.between(start, it) }
            ?.takeUnless { it.isNegative || it.isZero }
            ?: times.getOrNull(index - 1)?.let { Duration.between(it, start) }
                ?.takeUnless { it.isNegative || it.isZero }
        val (line, match) = slots[index]
        /**
         * The match was found in the clean line, so its position is searched for again in the raw
         * line using its first four characters. The highlight then runs to the end of the raw
         * line, without trailing whitespace.
         */
        val at = line.raw.indexOf(match.groupValues[0].trim().take(4))
        if (at >= 0) found += Found((line.offset + at) until (line.offset + line.raw.trimEnd().length), FoundRole.TIME)
        return Slots(title, start, gap?.let { start.plus(it) }, listOf(childId))
    }

    /** Two names match when the shorter one's words open the longer one. */
    private fun sameName(a: String, b: String): Boolean {
        // Both names are lower-cased and split into words, with empty pieces dropped.
        val wa = a.lowercase().split(Regex("")).filter { it.isNotEmpty() }
        val wb = b.lowercase().split(Regex("")).filter { it.isNotEmpty() }
        // A name with no words never matches, not even another empty name.
        if (wa.isEmpty() || wb.isEmpty()) return false
        // The pair is ordered (shorter, longer); on a tie in word count the first argument counts
        // as the shorter.
        val shorter = if (wa.size <= wb.size) wa to wb else wb to wa
        // The longer name's first words must equal the shorter name's words one for one, so a
        // one-word name matches a three-word name that opens with it, and two names of equal
        // length must be identical.
        return shorter.second.take(shorter.first.size) == shorter.first
    }

    private fun slotTitle(lines: List<Line>, found: MutableList<Found>): String? {
        // The heading must mention a slot word, must not itself be a slot line, and must be at
        // most 60 characters and mostly upper case. Without such a line the result is "" when some
        // line matches PTC and null otherwise. An empty-string title is not null, so in parse it
        // stops the fallback to heading() and occasion().
        val heading = lines.firstOrNull { line ->
            SLOT_WORD.containsMatchIn(line.clean) && SLOT_LINE.find(line.clean) == null &&
                line.clean.length <= 60 && allCaps(line.clean)
        } ?: return if (lines.any { PTC.containsMatchIn(it.clean) }) "" else null
        // The displayed text is searched for in the raw line, and it is highlighted only when it
        // appears there word for word.
        val raw = WhatsAppText.title(heading.clean).trim(*charArrayOf())
        heading.raw.indexOf(raw).takeIf { it >= 0 }?.let { at ->
            found += Found((heading.offset + at) until (heading.offset + at + raw.length), FoundRole.TITLE)
        }
        // SLOT_NOISE removes words such as "slot", "time slot" or "masa", so the title keeps only
        // what the sheet is about.
        val cleaned = SLOT_NOISE.replace(raw, " ").replace(Regex(""), " ").trim(*charArrayOf())
        // With fewer than two letters left there is no usable title, and the same "" or null rule
        // as above applies.
        if (cleaned.filter { it.isLetter() }.length < 2) {
            return if (PTC.containsMatchIn(raw)) "" else null
        }
        // A cleaned value with no space and at most five characters is upper-cased; anything
        // longer or with several words goes through titleCase.
        return when {
            // A short single word stays upper case.
            ' ' !in cleaned && cleaned.length <= 5 -> cleaned.uppercase()
            else -> titleCase(cleaned)
        }
    }

    // ── lines ────────────────────────────────────────────────────────────────

    private data class Line(val raw: String, val offset: Int) {
        /** The raw line run through [stripEmoji] and trimmed. */
        val clean: String = stripEmoji(raw).trim()
    }

    /**
     * Each '\n' adds one to the running offset, so line.offset plus an index into line.raw is
     * always an index into text.
     */
    private fun lines(text: String): List<Line> {
        var offset = 0
        // The offset is advanced in also, after the Line has been built, so each Line gets the
        // offset of its own start.
        return text.split('\n').map { line -> Line(line, offset).also { offset += line.length + 1 } }
    }

    // ── parsed candidates (a date, a time) ───────────────────────────────────

    private fun eventDates(
        lines: List<Line>,
        handledByPass: Set<Int>,
        today: LocalDate,
        found: MutableList<Found>,
        clash: MutableList<String>,
    ): List<LocalDate> {
        // Every explicit date on a line that was not handled is highlighted, one match may give
        // several days, and repeated dates are collapsed by distinct.
        val explicit = lines.withIndex().flatMap { (i, line) ->
            if (i in handledByPass) return@flatMap emptyList<LocalDate>()
            datesIn(line.raw, today).flatMap { (range, dates) ->
                found += Found(range.first + line.offset..range.last + line.offset, FoundRole.DATE)
                dates
            }
        }.distinct()
        // Explicit dates always win over relative words such as "esok".
        if (explicit.isNotEmpty()) return explicit
        // A date-shaped text that did not resolve means no event date at all; the lines a deadline
        // or payment took are not the event's.
        if (lines.filterIndexed { i, _ -> i !in handledByPass }.any { WORD_DATE.containsMatchIn(it.raw) || NUMBER_DATE.containsMatchIn(it.raw) }) return emptyList()

        // The first relative day word decides. A weekday name that disagrees
        // with it is kept as a clash, with both dates returned.
        lines.forEach { line ->
            val match = RELATIVE.find(line.raw) ?: return@forEach
            // The matched relative word is lower-cased and normalised before it is compared with
            // the known words.
            val spoken = Regex("").replace(match.value.lowercase(), " ")
            // "tomorrow" and "esok" mean today plus one day and "lusa" today plus two days; every
            // other relative word, such as "today" or "hari ini", means today.
            val base = when (spoken) {
                "tomorrow", "esok" -> today.plusDays(1)
                "lusa" -> today.plusDays(2)
                else -> today
            }
            // Only the first line holding a relative word is used: the return statements inside
            // this forEach leave eventDates as a whole.
            found += Found(match.range.first + line.offset..match.range.last + line.offset, FoundRole.DATE)
            // The weekday name is searched for in every line, including handled ones, and the
            // first line with a name is used. Without any name the relative day stands alone.
            val name = lines.firstNotNullOfOrNull { other ->
                DAY_NAME.find(other.raw)?.let { other to it }
            } ?: return listOf(base)
            found += Found(name.second.range.first + name.first.offset..name.second.range.last + name.first.offset, FoundRole.DATE)
            val named = DAYS.getValue(name.second.value.lowercase())
            // When the weekday name agrees with the relative day, only that one date is returned
            // and nothing is recorded as a clash.
            if (named == base.dayOfWeek) return listOf(base)
            clash += match.value
            clash += name.second.value
            // nextOrSame gives today itself when today is that weekday. For example, on a Monday
            // "esok" gives Tuesday, and with "Rabu" in the message the result is Tuesday and
            // Wednesday, with both words recorded as a clash.
            val named2 = today.with(TemporalAdjusters.nextOrSame(named))
            return listOf(base, named2).sorted()
        }
        // No explicit date, no stray date-shaped text and no relative word means there is no event
        // date.
        return emptyList()
    }

    /**
     * Per-line date rows → one event each. Each line must carry exactly one
     * date; at least two such lines make an event table.
     */
    private fun manyEvents(
        lines: List<Line>,
        handledByPass: Set<Int>,
        today: LocalDate,
        globalStart: LocalTime?,
        globalEnd: LocalTime?,
    ): List<ParsedEvent> {
        // Handled lines and lines matching BY are skipped, so a deadline row is never read as an
        // event row.
        val events = lines.mapIndexedNotNull { index, line ->
            if (index in handledByPass || BY.containsMatchIn(line.clean)) return@mapIndexedNotNull null
            // Date and day labels are not event rows.
            val label = LABEL.find(line.clean)?.groupValues?.get(1)?.lowercase()
            // Lines labelled as a date or a day describe the message's single event, not one row
            // of a table.
            if (label in setOf("tarikh", "date", "hari", "day")) return@mapIndexedNotNull null
            val dates = datesIn(line.raw, today)
            // A row needs exactly one date match that resolves to exactly one day; a range such as
            // two days in one match does not count as a row.
            val date = dates.singleOrNull()?.second?.singleOrNull() ?: return@mapIndexedNotNull null

            // Only numbers that time() accepts count as times, so a bare number such as a count of
            // people is not removed from the title.
            val timeHits = TIME.findAll(line.raw).mapNotNull { m -> time(m)?.let { m to it } }.toList()
            // Removing the date range first shortens the line, so the times are removed below by
            // searching for their text rather than by their positions.
            var title = line.raw.removeRange(dates.single().first)
            // Times are removed from the last to the first, and each removal takes out the first
            // occurrence of that time's text in what is left.
            timeHits.sortedByDescending { it.first.range.first }.forEach { (m, _) ->
                stripRange(title, m.value)?.let { title = title.removeRange(it) }
            }
            title = Regex("""(?i)\b(tarikh|hari|masa|date|time)\b""")
                .replace(DAY_NAME.replace(stripEmoji(title), " "), " ")
                .replace(Regex(""), " ").replace(Regex(""), " ").trim().trim(*charArrayOf())
            // A row with fewer than three letters left after cleaning has no title and is not an
            // event.
            if (title.count { it.isLetter() } < 3) return@mapIndexedNotNull null

            // A row with one time has that start and no end; a row with no time takes both the
            // message start and end. For example, a row reading "<date> Sukan 8:00" starts at 8:00
            // with no end even when the message has an end time.
            ParsedEvent(
                title = tidy(title),
                date = date,
                start = timeHits.getOrNull(0)?.second ?: globalStart,
                end = timeHits.getOrNull(1)?.second ?: if (timeHits.isEmpty()) globalEnd else null,
            )
        }
        // A single dated row is just the event's own date, so at least two rows are needed before
        // a table of events is returned.
        return events.takeIf { it.size >= 2 } ?: emptyList()
    }

    /** Moved ("ditunda ke …") and cancelled ("DIBATALKAN") style changes. */
    private fun change(text: String, today: LocalDate): ChangeHint? {
        // Each date match is reduced to its absolute start offset and its first day, sorted by
        // position in the text.
        val dates = lines(text).flatMap { line ->
            datesIn(line.raw, today).map { (range, dates) -> (range.first + line.offset) to dates.first() }
        }.sortedBy { it.first }
        // The last moved word decides, so in a message that mentions several changes the latest
        // one counts.
        val moved = MOVED_WORDS.findAll(text).lastOrNull()
        if (moved != null) {
            // The new date follows a "to" word, or else comes after the moved word.
            val updated = dates.firstOrNull {
                // A date whose 10 characters before it end in "ke", "kepada" or "to" is taken as
                // the new date; otherwise the first date after the moved word is.
                TO_WORD.containsMatchIn(text.substring(maxOf(0, it.first - 10), it.first))
            }?.second ?: dates.firstOrNull { it.first > moved.range.last }?.second
            // The old date is the last date before the moved word that differs from the new one,
            // or else the first date anywhere that differs. With date A before "ditunda" and "ke
            // B" after it, the change runs from A to B.
            val original = dates.lastOrNull { it.first < moved.range.first && it.second != updated }?.second
                ?: dates.firstOrNull { it.second != updated }?.second
            return ChangeHint(ChangeKind.MOVED, from = original, to = updated)
        }
        // A moved word takes precedence over a cancel word; a cancellation records only the first
        // date in the message.
        if (CANCEL_WORDS.find(text) != null) {
            return ChangeHint(ChangeKind.CANCELLED, from = dates.firstOrNull()?.second, to = null)
        }
        return null
    }

    /**
     * Weekly/daily commitments ("setiap Ahad, bermula 1 Jun hingga …",
     * "tiap-tiap Rabu"). Only explicit weekly/daily shapes.
     */
    private fun repeat(text: String, today: LocalDate): Pair<RepeatDto, LocalDate?>? {
        // Weekday names inside the repeat phrase become DayOfWeek values, deduplicated and sorted
        // Monday first in enum order.
        val days = REPEAT_DAYS.find(text)?.let { match ->
            DAY_NAME.findAll(match.value)
                .map { DAYS.getValue(it.value.lowercase()) }
                .distinct().sorted().toList()
        }
        val base: RepeatDto? = when {
            // Named weekdays win over a plain "every week" and over "every day", so "setiap hari
            // Rabu" is weekly on Wednesday and not daily.
            days != null && days.isNotEmpty() -> RepeatDto("weekly", days.map { DAY_CODES.getValue(it) })
            REPEAT_WEEKLY.containsMatchIn(text) -> RepeatDto("weekly")
            REPEAT_DAILY.containsMatchIn(text) -> RepeatDto("daily")
            else -> null
        }
        base ?: return null
        // The until date is kept as an ISO string on the DTO, while the start date is returned
        // beside it as a LocalDate.
        val until = dateAfter(text, today, UNTIL)
        return base.copy(until = until?.toString()) to dateAfter(text, today, FROM)
    }

    /** The first explicit date after a marker word ("hingga", "bermula", …). */
    private fun dateAfter(text: String, today: LocalDate, marker: Regex): LocalDate? {
        // Dates are searched for only in the 40 characters after the marker word, so a date
        // further along the message is not taken as the bound.
        val end = marker.find(text)?.range?.last ?: return null
        // The search starts right after the marker's last character.
        val rest = text.substring(end + 1)
        return datesIn(rest.take(40), today).firstOrNull()?.second?.firstOrNull()
    }

    /** The series' first real day when no start date was given. */
    private fun nextDay(r: RepeatDto, today: LocalDate): LocalDate? {
        // Daily and plain weekly series carry no days and so have no computed first day.
        val days = r.days ?: return null
        val first = days.firstOrNull() ?: return null
        val day = DAY_CODES.entries.first { it.value == first }.key
        // TemporalAdjusters.next is strict, so today is never chosen even when it is a listed day.
        // The earliest next occurrence wins: on a Wednesday, a Monday-and-Friday series starts on
        // Friday of the same week.
        return days.map { d ->
            today.with(TemporalAdjusters.next(DAY_CODES.entries.first { it.value == d }.key))
        }.minOrNull() ?: today.with(TemporalAdjusters.next(day))
    }

    /** Children whose school is named in the message. */
    private fun namedChildren(text: String, schools: Map<Long, List<String>>): List<Long> {
        // Insertion order does not matter here, because the keys are sorted before they are
        // returned.
        val mentioned = LinkedHashMap<Long, List<String>>()
        schools.forEach { (childId, aliases) ->
            val hit = aliases.any { alias ->
                val bare = TITLE.replace(alias.trim(), "").trim()
                val words = Regex("").split(bare.lowercase()).filter { it.isNotEmpty() }
                val pattern = words.joinToString("") { word ->
                    Regex("").replace(Regex.escape(word), "")
                }
                when {
                    // An alias that leaves no pattern never matches.
                    pattern.isEmpty() -> false
                    // An alias with a digit is matched whatever its length; an alias without one
                    // must be at least three characters long.
                    bare.any { it.isDigit() } ->
                        Regex("" + pattern + "").containsMatchIn(text)
                    bare.length >= 3 -> Regex("" + pattern + "").containsMatchIn(text)
                    else -> false
                }
            }
            if (hit) mentioned[childId] = aliases
        }
        // Children are returned in ascending id order, not in the order their schools appear in
        // the message.
        return mentioned.keys.sorted()
    }

    /**
     * What an appointment adds to the message: its title, its place, what to bring and the
     * children it names.
     */
    private data class Appointment(val title: String, val place: String?, val items: List<ParsedItem>, val forIds: List<Long>)

    /**
     * A clinic appointment: the message has an appointment word and some line
     * names a clinic. It brings its own title, place, items and the children
     * it names.
     */
    private fun appointment(lines: List<Line>, text: String, children: Map<Long, String>): Appointment? {
        /**
         * Both an appointment word in the text and a clinic word on some line are needed; either
         * one alone is not an appointment.
         */
        if (!APPOINTMENT.containsMatchIn(text)) return null
        val medical = lines.any { CLINIC.containsMatchIn(it.clean) }
        if (!medical) return null
        // The clinic as named on a sender line.
        val anchor = lines.firstNotNullOfOrNull { line ->
            SENDER.find(line.clean)?.groupValues?.get(1)?.trim()?.takeIf { CLINIC.containsMatchIn(it) }
        }?.let { tidy(it) }
        // A clinic line that is neither the appointment line nor a label.
        val place = lines.firstOrNull { placeLine ->
            val c = placeLine.clean
            // A line that mentions a clinic but is the appointment line itself, a label or any
            // line with a colon is not taken as the place; the sender's clinic is used instead.
            CLINIC.containsMatchIn(c) && !APPOINTMENT.containsMatchIn(c) &&
                LABEL.find(c) == null && !c.contains(':')
        }?.let { tidy(it.clean) }
            ?: anchor
        // Specialty/unit, if the paste names one.
        val specialty = lines.firstNotNullOfOrNull { line ->
            UNIT_LABEL.find(line.clean)?.groupValues?.get(2)?.trim()
        }
        /**
         * The clinic name comes from a unit label first, then from the sender's clinic, then from
         * the appointment line with its appointment words removed, as long as at least three
         * letters remain.
         */
        val clinicName = specialty?.let { unit -> Regex("").find(unit)?.groupValues?.get(1) ?: unit }
            ?: anchor
            ?: lines.firstNotNullOfOrNull { line ->
                if (!APPOINTMENT.containsMatchIn(line.clean)) return@firstNotNullOfOrNull null
                val bare = APPOINTMENT_WORDS.replace(line.clean, " ").let {
                    Regex("").replace(it, " ").trim()
                }
                bare.takeIf { it.count { c -> c.isLetter() } >= 3 }
            }
        /**
         * English wording is used only when the appointment word found is exactly "appointment"
         * once lower-cased; any other word gives Malay defaults and no prefix.
         */
        val labelPrefix = APPOINTMENT.find(text)?.value?.lowercase().let {
            if (it == "appointment") "Appointment: " else ""
        }
        /**
         * Without any clinic name the title is "Appointment: Clinic" in the English case or
         * "Klinik" otherwise.
         */
        val title = labelPrefix + (clinicName?.let { tidy(it) } ?: if (labelPrefix.isNotEmpty()) "Clinic" else "Klinik")

        /**
         * An appointment always brings a card item; without the English prefix that item's text is
         * empty.
         */
        val items = buildList {
            add(ParsedItem(if (labelPrefix.isNotEmpty()) "Appointment card" else "", PrepKind.BRING))
            // Child-care words anywhere in the text add the health record book.
            if (CHILD_CARE.containsMatchIn(text)) {
                add(ParsedItem(if (labelPrefix.isNotEmpty()) "Health record book" else "Buku rekod kesihatan", PrepKind.BRING))
            }
        }
        // Every child whose first name the message mentions.
        val forIds = children
            .filter { (_, name) ->
                val first = name.split(*charArrayOf()).firstOrNull()?.takeIf { it.length >= 3 }
                // Only first names of at least three characters are searched for, so very short
                // names never link a child to the appointment.
                first != null && Regex("" + Regex.escape(first) + "").containsMatchIn(text)
            }
            .keys.sorted()
        /**
         * forIds may be empty, and in that case parse falls through to namedChildren.
         */
        return Appointment(title, place, items, forIds)
    }

    private val APPOINTMENT = Regex("")
    private val APPOINTMENT_WORDS = Regex("")
    /**
     * The clinic words are used both for the medical check and to find the place line.
     */
    private val CLINIC = Regex("""(?i)\b(klinik|clinic|hospital|poliklinik|pusat\s+kesihatan)\b""")
    /**
     * Matches a whole clean line of the form "label: value"; group 2 is the value that names the
     * specialty.
     */
    private val UNIT_LABEL = Regex("""(?i)^(unit|jabatan|rawatan|jenis|perkhidmatan|department|clinic|klinik)\s*:\s*(.+)$""")
    // Child health visits also need the child's health record book.
    private val CHILD_CARE = Regex("(?i)\\b(kanak-kanak|kanak|imunisasi|vaksin|vaksinasi|bayi|baby|child|children|pediatrik|paediatric|pediatric)\\b")

    /**
     * The range of the first occurrence of value, exclusive at the end; null when value is not in
     * text.
     */
    private fun stripRange(text: String, value: String): IntRange? =
        text.indexOf(value).takeIf { it >= 0 }?.let { it until value.length + it }

    /** A "hari:"/"day:" label must name the weekday of the single date, if it names one at all. */
    private fun dayLabelAgrees(lines: List<Line>, dates: List<LocalDate>): Boolean {
        // Only a single date is checked; several dates or none are left alone.
        if (dates.size != 1) return true
        // The first "hari:" or "day:" label in the message is used, and any later ones are
        // ignored.
        val label = lines.firstNotNullOfOrNull { line ->
            LABEL.find(line.clean)
                ?.takeIf { it.groupValues[1].lowercase() in setOf("hari", "day") }
                ?.groupValues?.get(2)?.trim()?.lowercase()
        } ?: return true
        // A label that is not a known weekday name says nothing, so the date is kept. A date
        // falling on a Friday with "Hari: Sabtu" is dropped by parse.
        val day = DAYS[label.trimEnd(*charArrayOf())] ?: return true
        return dates.single().dayOfWeek == day
    }

    // ── dates ────────────────────────────────────────────────────────────────

    /** Each explicit date on the line with the characters it came from. */
    private fun datesIn(line: String, today: LocalDate): List<Pair<IntRange, List<LocalDate>>> {
        // Word dates are collected before number dates, and the final sort puts all of them in
        // line order.
        val out = mutableListOf<Pair<IntRange, List<LocalDate>>>()
        WORD_DATE.findAll(line).forEach { m ->
            val month = MONTHS.getValue(m.groupValues[2].lowercase())
            // A missing year group gives null, and date() then picks this year or next year.
            val year = m.groupValues[3].toIntOrNull()
            // Each day number in group 1 becomes its own date in the same month, so one match can
            // carry several days.
            val days = Regex("").findAll(m.groupValues[1])
                .mapNotNull { date(it.value.toInt(), month, year, today) }.toList()
            // A match is kept only if at least one of its days exists and any weekday names beside
            // it agree.
            if (days.isNotEmpty() && namesAgree(line, m.range, days)) out += m.range to days
        }
        NUMBER_DATE.findAll(line).forEach { m ->
            val year = m.groupValues[3].toInt().let { if (it < 100) 2000 + it else it }
            // An impossible day or month skips this match without affecting the others.
            val day = date(m.groupValues[1].toInt(), m.groupValues[2].toInt(), year, today) ?: return@forEach
            if (namesAgree(line, m.range, listOf(day))) out += m.range to listOf(day)
        }
        return out.sortedBy { it.first.first }
    }

    /** Weekday names next to a date must be the weekdays of its days. */
    private fun namesAgree(line: String, range: IntRange, days: List<LocalDate>): Boolean {
        // Weekday names after the date are preferred; the text before the date is used only when
        // nothing follows it.
        val after = Regex("").find(line.substring(range.last + 1))?.groupValues?.get(1)
        val before = Regex("").find(line.substring(0, range.first))?.groupValues?.get(1)
        val names = (if (after != null) Regex("").split(after) else listOfNotNull(before))
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }
        val spoken = names.map { DAYS[it] }
        // A date with no weekday name beside it is always accepted.
        if (names.isEmpty()) return true
        // A word that is not a weekday says nothing about the date.
        if (spoken.any { it == null }) return true
        // When the number of names differs from the number of days, they cannot be paired up, so
        // the date is accepted.
        if (spoken.size != days.size) return true
        // Names and days are paired in order, so two days with two names must match one for one.
        return days.zip(spoken).all { (day, on) -> day.dayOfWeek == on }
    }

    /**
     * runCatching turns an impossible date, such as the 31st of February, into null.
     */
    private fun date(day: Int, month: Int, year: Int?, today: LocalDate): LocalDate? = runCatching {
        // An explicit year is used as given. Without a year, a date earlier than today moves to
        // next year, while today's own date stays this year: on 10 March, "5 Jan" means next
        // January.
        year?.let { LocalDate.of(it, month, day) } ?: LocalDate.of(today.year, month, day).let { guess ->
            // A date without a year that has passed this year means next year.
            if (guess.isBefore(today)) guess.plusYears(1) else guess
        }
    }.getOrNull()

    /**
     * The first time range, or else the first one or two times, on a line
     * not already handled, with their highlights.
     */
    private fun times(
        lines: List<Line>,
        handledByPass: Set<Int>,
        found: MutableList<Found>,
    ): Pair<LocalTime?, LocalTime?> {
        // The first line that is not handled and holds a range or a valid time decides, and later
        // lines are not looked at.
        lines.forEachIndexed { i, line ->
            if (i in handledByPass) return@forEachIndexed

            // TIME_RANGE requires a clock word after the end time, and that word is first applied
            // to both ends.
            val range = TIME_RANGE.find(line.raw)
            if (range != null) {
                val g = range.groupValues
                val endClock = time(hour = g[3].toInt(), minute = g[4].toInt(), clockWord = g[5], bareHourIsAfternoon = false)
                var startClock = time(hour = g[1].toInt(), minute = g[2].toInt(), clockWord = g[5], bareHourIsAfternoon = false)
                // The clock word belongs to the end only when the start would come after it.
                if (startClock != null && endClock != null && startClock.isAfter(endClock)) {
                    // When the shared clock word would put the start after the end, as an
                    // afternoon word can with a morning start hour, the start is read again with
                    // no clock word.
                    startClock = time(hour = g[1].toInt(), minute = g[2].toInt(), clockWord = "", bareHourIsAfternoon = false)
                }
                // A range whose start or end still cannot be built falls through to single times
                // on the same line.
                if (startClock != null && endClock != null) {
                    found += Found(range.range.first + line.offset..range.range.last + line.offset, FoundRole.TIME)
                    return startClock to endClock
                }
            }

            // Single times that time() accepts, in line order; only the first two are used, as
            // start and end.
            val hits = TIME.findAll(line.raw).mapNotNull { m -> time(m)?.let { m.range to it } }.toList()
            if (hits.isNotEmpty()) {
                hits.take(2).forEach { (range, _) ->
                    found += Found(range.first + line.offset..range.last + line.offset, FoundRole.TIME)
                }
                return hits[0].second to hits.getOrNull(1)?.second
            }
        }
        // No time anywhere in the lines that were not handled.
        return null to null
    }

    private fun time(m: MatchResult): LocalTime? {
        // The groups are an optional "jam", the hour, the separator, the minutes and the clock
        // word.
        val (jam, hourStr, sep, minuteStr, clockWord) = m.destructured
        // A bare number is a time only with a clock word, a colon or a leading "jam".
        if (clockWord.isEmpty() && sep != ":" && jam.isEmpty()) return null
        val minute = minuteStr.toIntOrNull() ?: 0
        // An hour written with a leading zero, such as "jam 03", is never moved into the
        // afternoon; "jam 3" may be.
        return time(hourStr.toInt(), minute, clockWord, bareHourIsAfternoon = !hourStr.startsWith("0"))
    }

    private fun time(hour: Int, minute: Int, clockWord: String, bareHourIsAfternoon: Boolean): LocalTime? {
        var h = hour
        // After the clock word is lower-cased and stripped of dots, it picks the shift: no word
        // adds 12 to hours 1 to 6 only when bareHourIsAfternoon, morning words turn 12 into 0,
        // evening words add 12 below noon, and midday words add 12 to hours 1 to 6.
        when (Regex("").replace(clockWord.lowercase().replace(".", ""), " ")) {
            "" -> if (h in 1..6 && bareHourIsAfternoon) h += 12
            "pagi", "", "" -> if (h == 12) h = 0
            "petang", "", "", "malam" -> if (h < 12) h += 12
            "tengahari", "tengah hari", "" -> if (h in 1..6) h += 12
        }
        // An hour or minute out of range after the shift, such as 25, gives null instead of
        // throwing.
        return runCatching { LocalTime.of(h, minute) }.getOrNull()
    }

    // ── who + when + where ──────────────────────────────────────────

    private data class Labels(val title: String?, val place: String?, val address: String?)

    private fun labels(lines: List<Line>, found: MutableList<Found>): Labels {
        /**
         * For each field the first labelled line wins, and later labels of the same kind are
         * ignored.
         */
        var title: String? = null
        var subject: String? = null
        var place: String? = null
        var address: String? = null
        lines.forEachIndexed { index, line ->
            val match = LABEL.find(line.clean) ?: return@forEachIndexed
            // The value is the text after the label's colon, trimmed.
            var value = match.groupValues[2].trim().trimEnd(*charArrayOf()).trim(*charArrayOf()).trim()
            if (value.isEmpty()) return@forEachIndexed
            // Highlights are added only when the cleaned value appears word for word in the raw
            // line.
            val at = line.raw.indexOf(value).takeIf { it >= 0 }
            val range = at?.let { (line.offset + it) until (line.offset + it + value.length) }
            when (match.groupValues[1].lowercase()) {
                "subjek", "subject" ->
                    if (subject == null) subject = titleCase(value)
                "tempat", "lokasi", "venue", "place" -> if (place == null) {
                    // The lines under a venue label may carry its address.
                    place = tidy(value)
                    range?.let { found += Found(it, FoundRole.PLACE) }
                    // The address is read only when the first venue label is taken.
                    address = addressUnder(lines, index, found)
                }
                "aktiviti", "program", "majlis", "acara", "event" ->
                    if (title == null) {
                        // Upper-case event names are turned into sentence case before being used
                        // as the title.
                        if (allCaps(value)) value = sentenceCase(value)
                        range?.let { found += Found(it, FoundRole.TITLE) }
                        title = value
                    }
            }
        }
        /**
         * A subject and an event label combine as "subject: event"; a subject alone becomes the
         * title by itself.
         */
        return Labels(
            title = title?.let { base -> subject?.let { "$it: $base" } ?: base } ?: subject,
            place = place,
            address = address,
        )
    }

    /** The address block under a "lokasi/tempat" label, one or two lines. */
    private fun addressUnder(lines: List<Line>, at: Int, found: MutableList<Found>): String? {
        // At most the two lines right under the label are used, stopping at the first line that is
        // blank, is a label or has no address marker.
        val block = lines.drop(at + 1).take(2).takeWhile { candidate ->
            val clean = candidate.clean.trim(*charArrayOf()).trim()
            clean.isNotEmpty() && !LABEL.containsMatchIn(candidate.clean) &&
                ADDRESS.containsMatchIn(clean)
        }.map {
            it.clean.trim(*charArrayOf()).trim().also { clean ->
                it.raw.indexOf(clean).takeIf { index -> index >= 0 }?.let { index ->
                    found += Found((it.offset + index) until (it.offset + index + clean.length), FoundRole.PLACE)
                }
            }
        }
        // The lines are joined with ", " and cut to 300 characters; nothing found gives null.
        return block.joinToString(", ").take(300).takeIf(String::isNotEmpty)
    }

    /** Marks a line as part of a postal address. */
    private val ADDRESS = Regex(
        """(?i)\b\d{5}\b|\b(jalan|jln|lorong|lrg|taman|tmn|persiaran|lebuh|lebuhraya|kampung|kg|bandar|seksyen|presint|street|road)\b|^no\.?\s*\d""",
    )

    /**
     * The message's heading as its title. A first line that only names the
     * kind of notice or the organiser hands over to the line under it.
     */
    private fun heading(lines: List<Line>, found: MutableList<Found>): String? {
        // Blank lines are dropped first, so "first" and "second" mean the first and second
        // non-blank lines.
        val nonBlank = lines.filter { it.clean.isNotEmpty() }
        val first = nonBlank.firstOrNull() ?: return null
        val firstBare = first.clean.trim(*charArrayOf())
        // The whole first line must equal a notice header once lower-cased; a header followed by
        // more words is not skipped.
        val noticeRow = firstBare.lowercase() in NOTICE_HEADERS
        // An organiser name on the first line is skipped only when the line under it is mostly
        // upper case.
        val hub = ORGANISER.containsMatchIn(firstBare) &&
            nonBlank.getOrNull(1).let { it != null && allCaps(it.clean.trim(*charArrayOf())) }
        val community =
            allCaps(firstBare) && COMMUNITY.containsMatchIn(firstBare) &&
                nonBlank.getOrNull(1)?.clean?.let(OCCASION::containsMatchIn) == true
        val club =
            CLUB.containsMatchIn(firstBare) && nonBlank.getOrNull(1) != null &&
                allCaps(nonBlank[1].clean.trim(*charArrayOf()))
        // Any one of the four cases hands the title over to the second line.
        val skipFirst = noticeRow || hub || community || club
        val line = if (skipFirst) nonBlank.getOrNull(1) ?: return null else first
        val bare = line.clean.trim(*charArrayOf())
        // A candidate with fewer than three letters is not a title.
        if (bare.count { it.isLetter() } < 3) return null
        // An upper-case line is always accepted. Otherwise a line is accepted only when it came
        // after a skipped first line, is at most 60 characters and has no colon, so a plain first
        // sentence is never taken as a title.
        if (!allCaps(bare) && (!skipFirst || bare.length > 60 || ':' in bare)) return null
        line.raw.indexOf(bare).takeIf { it >= 0 }?.let { found += Found((line.offset + it) until (line.offset + it + bare.length), FoundRole.TITLE) }
        // Upper-case titles are turned into title case; others are kept as written.
        return if (allCaps(bare)) titleCase(bare) else bare
    }

    private const val TITLE_WORDS = ""

    // First lines that only name the kind of notice; the title is the line under them.
    private val NOTICE_HEADERS = setOf(
        "makluman",
        "pemberitahuan", "notis", "perhatian", "hebahan", "makluman penting",
        "notice", "announcement", "peringatan",
        "makluman pindaan tarikh", "pindaan tarikh", "makluman pindaan", "pindaan",
        "makluman penangguhan", "penangguhan",
        "makluman pembatalan", "pembatalan",
        "notice of change of date", "change of date",
        "notice of postponement", "postponement",
        "notice of cancellation", "cancellation",
    )

    /**
     * The first of the first three lines naming an occasion, when nothing
     * tidier exists. Invite filler up front ("Assalamualaikum, you're invited
     * to") is trimmed.
     */
    private fun occasion(lines: List<Line>, found: MutableList<Found>): String? {
        val nonBlank = lines.filter { it.clean.isNotEmpty() }
        // Only the first three non-blank lines are searched, and labelled lines are passed over.
        val line = nonBlank.take(3).firstOrNull {
            OCCASION.containsMatchIn(it.clean) && LABEL.find(it.clean) == null
        } ?: return null

        val raw = stripEmoji(line.clean).trim()
        // Greeting and invite wording at the start of the line is removed, leaving just the
        // occasion.
        val bare = INVITE_LEAD.replace(raw, "").trim(*charArrayOf())
        // Fewer than three letters, or more than 80 characters, is too little or too much for a
        // title.
        if (bare.count { it.isLetter() } < 3 || bare.length > 80) return null

        line.raw.indexOf(bare).takeIf { it >= 0 }?.let { found += Found((line.offset + it) until (line.offset + it + bare.length), FoundRole.TITLE) }
        return when {
            // Upper-case lines become title case; other lines only have their first character
            // capitalised.
            allCaps(bare) -> titleCase(bare)
            else -> bare.replaceFirstChar { it.uppercase() }
        }
    }

    /**
     * Words that mark a line as naming a social or community occasion.
     */
    private val OCCASION =
        Regex("""(?i)\b(wedding|walimatul|walimah|kenduri|birthday|hari\s+jadi|harijadi|party|parti|open\s+house|rumah\s+terbuka|clean-?up|gotong[\s-]?royong|reunion|tahlil|akikah|aqiqah|engagement|pertunangan|tunang|potluck|bbq|barbeque|iftar|berbuka|doa\s+selamat|khatam|cukur\s+jambul|housewarming|naik\s+rumah)\b""")
    /**
     * Every part of this pattern is optional and it is anchored at the start, so it always
     * matches, possibly with nothing, and it can only remove wording at the start of the line.
     */
    private val INVITE_LEAD =
        Regex("""(?i)^(?:(?:assalamualaikum|assalamu'alaikum|salam|hi|hello|hai|dear)\b[\s,!.]*(?:everyone|all|semua|semuanya|family|geng|guys)?\b[\s,!.]*)?(?:you'?re\s+invited\s+to|you\s+are\s+invited\s+to|join\s+us\s+(?:at|for)|jemputan\s+ke|jemput\s+ke|jom\s+ke|dijemput\s+ke)?\s*""")
    /** A club or society named in a first line. */
    private val CLUB = Regex("""(?i)\b(club|society|kelab|persatuan|unit\s+beruniform)\b""")
    /** A residents' or mosque committee named in a first line. */
    private val COMMUNITY = Regex("""(?i)\b(residents|penduduk|jawatankuasa|ajk|surau|masjid|rukun\s+tetangga|jkkk|association|committee)\b""")

    // ── bring / buy / pay ────────────────────────────────────────────────────

    private fun deadlinesAndPayments(
        lines: List<Line>,
        today: LocalDate,
        items: MutableList<Pair<Int, ParsedItem>>,
        found: MutableList<Found>,
        handledByPass: MutableSet<Int>,
    ) {
        // Each line yields at most one item here, checked in the order RSVP, deadline, payment;
        // the date is the first date on the same line, if any.
        lines.forEachIndexed { index, line ->
            val date = datesIn(line.raw, today).firstOrNull()?.second?.firstOrNull()

            // A dated RSVP line is something to do by that date.
            val request = RSVP.find(line.clean)
            // An RSVP line without a date is not handled here and may still be matched as a
            // deadline or a payment.
            if (request != null && date != null) {
                val range = markText(line, request.value, found)
                // An RSVP becomes a DO item with empty text, due on the line's date.
                items += line.offset to ParsedItem("", PrepKind.DO, date, at = range)
                handledByPass += index
                return@forEachIndexed
            }

            val deadline = DEADLINE.find(line.clean)
            // A "hendaklah" line counts only when it also matches BY.
            if (deadline != null && BY.containsMatchIn(line.clean)) {
                // The kind is the text before "hendaklah", lower-cased.
                val kind = deadline.groupValues[1].trim().trimStart(*charArrayOf()).lowercase()
                // "dibayar" and "dijelaskan" make it a payment; "diserahkan" and "dihantar" make
                // it something to hand in. For example, "Yuran hendaklah dibayar …" gives the PAY
                // item "Bayar yuran".
                val pay = deadline.groupValues[2].lowercase() in setOf("dibayar", "dijelaskan")
                // An amount on the deadline line is stored in cents on the item.
                val amount = RM.find(line.raw)?.let(::cents)
                val range = markText(line, deadline.groupValues[1].trim(), found)
                val (text, type) = if (pay) "Bayar $kind" to PrepKind.PAY else "Hantar $kind" to PrepKind.DO
                items += line.offset to ParsedItem(text, type, date, amount, range)
                handledByPass += index
                return@forEachIndexed
            }

            // A payment line needs both an amount and a pay word; an amount alone is left for
            // other passes.
            val amount = RM.find(line.raw)
            if (amount != null && PAY_WORDS.containsMatchIn(line.raw)) {
                // Text before the amount names the payment; with nothing
                // before it, the pay word itself does.
                val owner = stripEmoji(line.raw.substring(0, amount.range.first)).trim().trimEnd(*charArrayOf())
                // With no text before the amount, the pay word, which is known to match here,
                // names the item, with its first letter capitalised.
                val text = owner.ifEmpty { PAY_WORDS.find(line.raw)!!.value.replaceFirstChar { it.uppercase() } }
                val range = markText(line, text, found)
                items += line.offset to ParsedItem(text, PrepKind.PAY, date, cents(amount), range)
                handledByPass += index
            }
        }
    }

    private fun cents(m: MatchResult): Long {
        // Group 1 is the whole amount with its thousands commas removed.
        val reading = m.groupValues[1].replace(",", "").toLong()
        // Group 2 is the fraction, padded or cut to two digits: "5" gives 50, "505" gives 50 and
        // an empty group gives 0. So groups "1,200" and "5" give 120050 cents.
        val small = m.groupValues[2].padEnd(2, '0').take(2).toLongOrNull() ?: 0L
        return reading * 100 + small
    }

    /** A heading whose next lines are the list: "Bring:" / "Barang dibawa:". */
    private fun listItems(lines: List<Line>, items: MutableList<Pair<Int, ParsedItem>>, found: MutableList<Found>) {
        // A heading must end with ':' and contain a bring word.
        lines.forEachIndexed { index, line ->
            val clean = line.clean.trimEnd()
            if (!clean.endsWith(":") || !BRING_HEADING.containsMatchIn(clean)) return@forEachIndexed

            // Only document headings ("kepilkan", "sertakan") give BRING items; every other
            // heading, including ones with bring words, gives BUY items.
            val kind = if (DOCUMENT_HEADING.containsMatchIn(clean)) PrepKind.BRING else PrepKind.BUY
            var any = false
            // Every line after the heading is scanned until the list ends, so one heading can
            // collect any number of items.
            for (following in lines.drop(index + 1)) {
                // Blank lines before the list are skipped; one after it ends the list.
                if (following.clean.isEmpty()) {
                    // A blank line before the first item is skipped, while a blank line after at
                    // least one item ends the list.
                    if (any) break else continue
                }
                // A line that is not a list line ends the list at once.
                val text = LIST_LINE.find(following.raw)?.groupValues?.get(1)?.let {
                    stripEmoji(it).trim().trimEnd(*charArrayOf())
                } ?: break
                if (text.isEmpty()) break
                val range = markText(following, text, found)
                // Each item is keyed by its own line's offset, so list items keep the order in
                // which they appear.
                items += following.offset to ParsedItem(
                    text = if (allCaps(text)) sentenceCase(text) else text,
                    kind = kind,
                    at = range,
                )
                any = true
            }
        }
    }
    // ── standalone inline lists ──────────────────────────────────────────

    private fun inlineBring(
        lines: List<Line>,
        items: MutableList<Pair<Int, ParsedItem>>,
        found: MutableList<Found>,
    ) {
        // Only lines that start with a bring label followed by a colon are used.
        lines.forEach { line ->
            val match = INLINE_BRING.find(line.clean) ?: return@forEach
            // The text after the colon is split on commas, '&', "dan" and '/', and parts with
            // fewer than two letters are dropped. "Bawa: air, topi & payung" gives three BRING
            // items.
            match.groupValues[2].split(Regex("""(?i),|&|\bdan\b|/"""))
                .mapNotNull { raw ->
                    stripEmoji(raw).trim().trimEnd(*charArrayOf()).takeIf { it.count { c -> c.isLetter() } >= 2 }
                }
                .forEach { item ->
                    val text = if (allCaps(item)) sentenceCase(item) else item
                    // All items from one line share that line's offset as their key and keep their
                    // split order.
                    items += line.offset to ParsedItem(text, PrepKind.BRING, at = markText(line, item, found))
                }
        }
    }

    private fun inlineBuy(
        lines: List<Line>,
        items: MutableList<Pair<Int, ParsedItem>>,
        found: MutableList<Found>,
    ) {
        // The same as inlineBring but for buy labels, giving BUY items.
        lines.forEach { line ->
            val match = INLINE_BUY.find(line.clean) ?: return@forEach
            match.groupValues[2].split(Regex("""(?i),|&|\bdan\b|/"""))
                .mapNotNull { raw ->
                    stripEmoji(raw).trim().trimEnd(*charArrayOf()).takeIf { it.count { c -> c.isLetter() } >= 2 }
                }
                .forEach { item ->
                    val text = if (allCaps(item)) sentenceCase(item) else item
                    items += line.offset to ParsedItem(text, PrepKind.BUY, at = markText(line, item, found))
                }
        }
    }

    private fun verbs(text: String, items: MutableList<Pair<Int, ParsedItem>>, found: MutableList<Found>) {
        // Verbs are matched in the whole text, and group 2 runs up to the next newline or one of .
        // , ! ? ; :.
        VERB.findAll(text).forEach { m ->
            val verb = m.groupValues[1].lowercase()
            val words = mutableListOf<String>()
            // At most four words, ending at the first stop word.
            for (word in Regex("").split(m.groupValues[2].trim())) {
                val lower = word.lowercase()
                if (lower in STOP_WORDS || words.size == 4) break
                words += word
            }
            // A verb whose object starts with a stop word gives no item.
            if (words.isEmpty()) return@forEach
            val text = words.joinToString(" ")
            // "beli", "bawa" and "bayar" give an item named by its object alone, while other verbs
            // keep the verb in front. "beli buku latihan" gives the BUY item "buku latihan", keyed
            // at "buku".
            val (kind, total) = when (verb) {
                "beli" -> PrepKind.BUY to text
                "bawa", "bawak" -> PrepKind.BRING to text
                "bayar" -> PrepKind.PAY to text
                // Other verbs stay part of the thing to do.
                else -> PrepKind.DO to (m.groupValues[1] + " " + text)
            }
            // DO items are highlighted from the verb and other items from their object.
            val span = if (kind == PrepKind.DO) m.range else m.groups[2]!!.range
            // The range length is the length of the rejoined words, single-spaced, measured from
            // the start of the span.
            val range = span.first until span.first + if (kind == PrepKind.DO) total.length else text.length
            items += span.first to ParsedItem(total, kind, at = range)
            found += Found(range, FoundRole.ITEM)
        }
    }

    private fun markText(line: Line, value: String, found: MutableList<Found>): IntRange? {
        // Only the first occurrence in the raw line is marked. When value is not found, the item
        // has no range and nothing is highlighted.
        val at = line.raw.indexOf(value).takeIf { it >= 0 } ?: return null
        val range = (line.offset + at) until (line.offset + at + value.length)
        found += Found(range, FoundRole.ITEM)
        return range
    }

    // ── shared vocabulary ────────────────────────────────────────────────────

    private fun stripEmoji(s: String) = EMOJI.replace(s, "")

    /** At least 80% of the letters are upper case. */
    private fun allCaps(s: String): Boolean =
        s.any { it.isLetter() }.let { any ->
            if (!any) return false
            // Only letters count, so digits and punctuation do not change the result. "ABCDe" has
            // 4 of 5 letters upper case, exactly 80%, and counts as upper case.
            val letters = s.filter { it.isLetter() }
            letters.count { it.isUpperCase() } >= letters.length * 0.8
        }

    /**
     * Lower-cases everything and then capitalises the first character.
     */
    private fun sentenceCase(s: String) =
        s.lowercase().replaceFirstChar { it.uppercase() }

    private fun titleCase(s: String) =
        Regex("").replace(s, "$1-$2").split(*charArrayOf()).joinToString(" ") { word ->
            word.lowercase().split(*charArrayOf()).joinToString("-") { part ->
                part.replaceFirstChar { it.uppercase() }
            }
        }

    /** All-caps text becomes title case. */
    private fun tidy(s: String) =
        when {
            // Upper-case text goes through titleCase; other text keeps its case.
            allCaps(s) -> titleCase(s)
            else -> Regex("").replace(s, "$1-$2")
        }

    /**
     * Lower-case month words in Malay and English mapped to month numbers; WORD_DATE is built from
     * these keys and datesIn looks matches up here.
     */
    private val MONTHS = mapOf(
        "januari" to 1, "january" to 1, "" to 1,
        "februari" to 2, "february" to 2, "" to 2,
        "mac" to 3, "march" to 3, "" to 3,
        "april" to 4, "" to 4,
        "" to 5, "may" to 5,
        "" to 6, "june" to 6,
        "julai" to 7, "july" to 7, "" to 7,
        "ogos" to 8, "august" to 8, "" to 8,
        "september" to 9, "sept" to 9, "" to 9,
        "oktober" to 10, "october" to 10, "" to 10, "" to 10,
        "november" to 11, "" to 11,
        "disember" to 12, "december" to 12, "" to 12, "dec" to 12,
    )

    /**
     * Lower-case Malay and English weekday names; DAY_NAME is built from these keys, and
     * eventDates, namesAgree, dayLabelAgrees and repeat read names through this map.
     */
    private val DAYS = mapOf(
        "isnin" to DayOfWeek.MONDAY, "monday" to DayOfWeek.MONDAY,
        "selasa" to DayOfWeek.TUESDAY, "tuesday" to DayOfWeek.TUESDAY,
        "rabu" to DayOfWeek.WEDNESDAY, "wednesday" to DayOfWeek.WEDNESDAY,
        "khamis" to DayOfWeek.THURSDAY, "thursday" to DayOfWeek.THURSDAY,
        "jumaat" to DayOfWeek.FRIDAY, "friday" to DayOfWeek.FRIDAY,
        "sabtu" to DayOfWeek.SATURDAY, "saturday" to DayOfWeek.SATURDAY,
        "ahad" to DayOfWeek.SUNDAY, "sunday" to DayOfWeek.SUNDAY,
    )

    /**
     * Built from the DAYS keys joined as alternatives, so every name it finds can be looked up in
     * DAYS.
     */
    private val DAY_NAME = Regex("" + DAYS.keys.joinToString("|") + "")

    // Longest month words first, so a longer word wins over its prefix.
    private val MONTH_WORDS = MONTHS.keys.sortedByDescending { it.length }.joinToString("|")
    private val WORD_DATE = Regex("" + MONTH_WORDS + "")
    private val NUMBER_DATE = Regex("")
    /**
     * Relative day words; eventDates turns them into today, today plus one or today plus two.
     */
    private val RELATIVE = Regex("""(?i)\b(esok|lusa|hari\s+ni|harini|hari\s+ini|today|tomorrow)\b""")
    /**
     * Every part except the hour is optional, so any one- or two-digit number matches; time(m)
     * then decides which of these numbers are times.
     */
    private val TIME = Regex("""(?i)(\bjam\s+)?\b(\d{1,2})(?:([.:])(\d{2}))?(?:\s*(a\.?m\.?|p\.?m\.?|pagi|pg|petang|ptg|malam|tengah\s+hari|tengahari|tgh)\b)?""")
    /**
     * The whole clean line must be "label: value", with optional digits after the label word, such
     * as "Tarikh 2:"; group 1 is the label and group 2 the value.
     */
    private val LABEL = Regex("(?i)^(tarikh|date|tempat|lokasi|venue|place|masa|waktu|time|hari|day|aktiviti|program|majlis|event|acara|subjek|subject)\\s*\\d*\\s*:\\s*(.+)$")
    /**
     * Words that make a line ending in ':' open a list of things to bring or buy.
     */
    private val BRING_HEADING = Regex("""(?i)\b(bahan|bahan-bahan|bawa|dibawa|membawa|barang|barangan|senarai|keperluan|bring|items|things|kepilkan|sertakan|bersama)\b""")
    /**
     * Document words inside BRING_HEADING; only these make list items BRING.
     */
    private val DOCUMENT_HEADING = Regex("(?i)\\b(kepilkan|sertakan)\\b")
    private val LIST_LINE = Regex("")
    /**
     * Group 1 lazily takes the text before "hendaklah", and group 2 is the verb that decides
     * between paying and handing in.
     */
    private val DEADLINE = Regex("(?i)^(.*?)\\s+hendaklah\\s+(diserahkan|dihantar|dibayar|dijelaskan)\\b")
    private val BY = Regex("")
    private val RM = Regex("")
    /**
     * Words that, together with an amount, make a line a payment.
     */
    private val PAY_WORDS = Regex("(?i)\\b(bayaran|yuran|sumbangan|kutipan|fee|fees|bayar|contribution|donation|payment)\\b")
    /**
     * Group 1 is the verb and group 2 its object, running up to the next newline or punctuation.
     */
    private val VERB = Regex("(?i)\\b(beli|bawa|bawak|amek|ambil|jemput|bayar)\\s+([^\\n.,!?;:]+)")
    private val STOP_WORDS = setOf("", "", "", "", "", "", "", "", "", "", "")
    private val WANG_SAKU = Regex("")
    private val LINK = Regex("""https?://\S+""")
    private val TITLE = Regex("")
    private val SLOT_LINE = Regex("")
    /**
     * A slot sheet needs at least one line with one of these words as well as its slot lines.
     */
    private val SLOT_WORD = Regex("(?i)\\b(slot|slots|ptc|temujanji|appointment|appointments)\\b")
    /**
     * Slot words removed from a slot sheet heading before it becomes a title.
     */
    private val SLOT_NOISE = Regex("""(?i)\b(time\s*slots?|slots?\s+masa|slots?|masa)\b""")
    private val PTC = Regex("")

    /**
     * The same weekday names as the DAYS keys, written as one alternation for the repeat patterns.
     */
    private const val DAY_ALT =
        "(?:isnin|selasa|rabu|khamis|jumaat|sabtu|ahad|monday|tuesday|wednesday|thursday|friday|saturday|sunday)"
    /**
     * "every" followed by one or more weekday names joined by commas, "dan", '&' or "and", for
     * example "setiap Isnin dan Rabu".
     */
    private val REPEAT_DAYS =
        Regex("(?i)\\b(?:setiap|tiap-tiap|tiap|every)\\s+(?:hari\\s+)?$DAY_ALT(?:\\s*(?:,|dan|&|and)\\s*(?:hari\\s+)?$DAY_ALT)*\\b")
    /**
     * Weekly wording without any named day.
     */
    private val REPEAT_WEEKLY = Regex("(?i)\\b(?:setiap|tiap-tiap|tiap)\\s+minggu\\b|\\bevery\\s+week\\b|\\bweekly\\b|\\bmingguan\\b")
    /**
     * Daily wording; repeat tries it only after the patterns with named days and the weekly
     * pattern.
     */
    private val REPEAT_DAILY = Regex("(?i)\\b(?:setiap|tiap-tiap|tiap)\\s+hari\\b|\\bevery\\s+day\\b|\\bdaily\\b")
    /**
     * Words after which the series' last date is written.
     */
    private val UNTIL = Regex("(?i)\\b(hingga|sehingga|until|till|sampai)\\b")
    /**
     * Words after which the series' first date is written.
     */
    private val FROM = Regex("(?i)\\b(mulai|bermula|starting|start|from)\\b")
    private val DAY_CODES = mapOf(
        DayOfWeek.MONDAY to "", DayOfWeek.TUESDAY to "",
        DayOfWeek.WEDNESDAY to "", DayOfWeek.THURSDAY to "",
        DayOfWeek.FRIDAY to "", DayOfWeek.SATURDAY to "",
        DayOfWeek.SUNDAY to "",
    )
    /**
     * Both times need minutes after '.' or ':', and a clock word after the end is required; it
     * applies to both ends unless times() takes it off the start.
     */
    private val TIME_RANGE = Regex("(?i)\\b(\\d{1,2})[.:](\\d{2})\\s*(?:-|\u2013|hingga|sehingga|to)\\s*(\\d{1,2})[.:](\\d{2})\\s*(a\\.?m\\.?|p\\.?m\\.?|pagi|pg|petang|ptg|malam|tengah\\s+hari|tengahari|tgh)\\b")
    /**
     * Words that mark the event as moved to another date.
     */
    private val MOVED_WORDS = Regex("(?i)\\b(ditunda|ditangguhkan|ditangguh|dipinda|pindaan\\s+tarikh|tukar\\s+tarikh|ditukar\\s+ke|bertukar\\s+ke|dianjakkan|dianjak|dilewatkan|diawalkan|postponed|rescheduled|moved\\s+to)\\b")
    /**
     * Anchored at the end of the 10 characters before a date, so "ke" or "to" must come right
     * before it.
     */
    private val TO_WORD = Regex("(?i)\\b(ke|kepada|to)\\s*$")
    /**
     * Words that mark the event as cancelled; change() checks them only when no moved word was
     * found.
     */
    private val CANCEL_WORDS = Regex("(?i)\\b(dibatalkan|dibatal|batal|cancelled|canceled|tidak\\s+(?:akan\\s+)?diadakan|tidak\\s+jadi)\\b")
    /**
     * A line that starts with a buy label and a colon; group 2 is the list after the colon.
     */
    private val INLINE_BUY = Regex("(?i)^\\s*(beli|buy|perlu\\s+dibeli|sila\\s+beli)\\s*:\\s*(.+)$")
    /**
     * RSVP wording; deadlinesAndPayments uses it only on lines that also carry a date.
     */
    private val RSVP = Regex("(?i)\\b(rsvp|r\\.s\\.v\\.p\\.?|sahkan\\s+kehadiran|confirm\\s+(?:your\\s+)?attendance)\\b")
    private val SENDER = Regex("")
    /**
     * A line that starts with a bring label and a colon; group 2 is the list after the colon.
     */
    private val INLINE_BRING = Regex("(?i)^\\s*(bawa|dibawa|perlu\\s+dibawa|sila\\s+bawa|bring)\\s*:\\s*(.+)$")
    /**
     * Anchored at the start of the first line: organiser names such as school, club or department
     * that heading() may skip over.
     */
    private val ORGANISER = Regex("(?i)^(kelab|persatuan|sekolah|sk|smk|sjk|sjkc|sjkt|pibg|unit|panitia|bahagian|jabatan|kementerian|pejabat|tadika|pasti|kafa|badan|majlis\\s+perwakilan)\\b")

    private val EMOJI = Regex("")
}
