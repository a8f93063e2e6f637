package io.github.cydaro.homebase.data.money

import io.github.cydaro.homebase.data.text.WhatsAppText

/**
 * Turns pasted text (whole lists, tables, single lines) into a SUGGESTED set of
 * rows for the importer. Lines that can't be read as a row are returned as skipped.
 */
object PasteListParser {

    private val HEADER_CELLS = setOf("name", "item", "nama", "perkara", "commitment", "komitmen", "", "")

    private val AMOUNT = Regex("")

    /** Third-cell values that flag a spreadsheet line as already paid. */
    private val PAID_WORDS = setOf("", "", "", "", "", "", "", "", "", "")

    private val LEADING_NUMBERING = Regex("")
    private val DONE_MARK = Regex("")
    private val REFERENCE = Regex("")
    private val EMOJI = Regex("")

    /** Words that mark a line without an amount as a heading, not a row. */
    private val HEADING_WORDS = listOf(
        "komitmen", "hutang", "mandatori", "bulanan", "budget", "senarai", "list"
    )

    /** Names that suggest an allowance rather than a bill. */
    private val ALLOWANCE_WORDS = listOf("dapur", "minyak", "belanja")

    /** Names that are credit or savings rather than spending. */
    private val NOT_SPENDING = listOf(
        Regex("""credit\s*card"""), Regex("""kad\s*kredit"""), Regex("""\basb\b"""),
        Regex(""), Regex("""\bsimpanan\b"""),
    )

    fun parse(text: String): PasteResult {
        val lines = mutableListOf<PastedLine>()
        val skipped = mutableListOf<String>()

        for (line in WhatsAppText.strip(text).lines()) {
            val trimmed = line.trim()
            if (trimmed.isBlank()) continue
            val parsed = parseLine(trimmed)
            if (parsed != null) lines.add(parsed) else skipped.add(trimmed)
        }
        return PasteResult(lines, skipped)
    }

    private fun parseLine(line: String): PastedLine? {
        var name: String
        var hintDay: Int? = null
        var alreadyPaid: Boolean

        if ('\t' in line) {
            // Spreadsheet paste: the first two cells make the name, the third may be a
            // due day (1..31) or a paid mark. A header row is skipped.
            val cells = line.split(*charArrayOf()).map { it.trim() }
            val probe = cells.getOrNull(1)
            if (probe != null && probe.none { it.isDigit() } && cells[0].lowercase() in HEADER_CELLS) return null

            name = listOfNotNull(cells.getOrNull(0), cells.getOrNull(1)).joinToString(" ").trim()
            val dayCell = cells.getOrNull(2)
            hintDay = dayCell?.toIntOrNull()?.takeIf { it in 1..31 }
            alreadyPaid = (dayCell != null && hintDay == null && dayCell.lowercase() in PAID_WORDS)
            if (name.isBlank()) return null
        } else {
            name = line
            alreadyPaid = false
        }

        // A total row is a sum of other rows.
        if (TOTAL.containsMatchIn(name)) return null

        // A done mark makes the line paid; it is cut off together with everything after it.
        val done = DONE_MARK.find(name)
        if (done != null) {
            alreadyPaid = true
            name = name.substring(0, done.range.first)
        }

        name = EMOJI.replace(name, " ")
        val reference = REFERENCE.find(name)?.value
        if (reference != null) name = name.replace(reference, " ")
        name = LEADING_NUMBERING.replace(name, "")

        val amounts = AMOUNT.findAll(name).toList()
        val lowerWhole = name.lowercase()
        if (amounts.isEmpty()) {
            // Headings ("Komitmen bulanan kami:", "Hutang kami sekarang:") are not rows.
            if (HEADING_WORDS.any { lowerWhole.contains(it) }) return null
            if (name.trimEnd().endsWith(":")) return null
        }
        // The money is behind the name: everything from the first amount on is column residue.
        if (amounts.isNotEmpty()) name = name.substring(0, amounts.first().range.first)
        name = cleanName(name)
        if (name.isBlank()) return null

        val sen = amounts.map { senOf(it) }
        val amount = sen.lastOrNull()  // the last amount on the line is taken
        val kind = PastedKind.BILL

        val base = PastedLine(
            name = name, kind = kind, amountSen = amount,
            reference = reference, paid = alreadyPaid,
            dueDay = hintDay, countsAsSpending = NOT_SPENDING.none { it.containsMatchIn(lowerWhole) }, source = line,
        )

        // Set-aside: an amount spread over a number of months.
        val setAside = setAside(lowerWhole, amounts, sen)
        if (setAside != null) {
            val (total, perPeriod, months) = setAside
            return base.copy(
                kind = PastedKind.SET_ASIDE, amountSen = perPeriod,
                everyMonths = months, yearlySen = total, portionSen = perPeriod,
            )
        }

        // Borrow and allowance names change the kind of the row.
        if (Regex("""\b(korek|pinjam|borrow(ed)?)\b""").containsMatchIn(lowerWhole))
            return base.copy(kind = PastedKind.BORROW)
        if (ALLOWANCE_WORDS.any { lowerWhole.contains(it) }) return base.copy(kind = PastedKind.ALLOWANCE)

        return base
    }

    /**
     * Set-aside totals must be derivable, never invented: only the amount/period patterns
     * recognized below, else the row stays a plain bill.
     * Returns (total sen, per-period sen, months).
     */
    private fun setAside(lower: String, amounts: List<MatchResult>, sen: List<Long>): Triple<Long, Long, Int>? {
        if (sen.isEmpty()) return null

        // "tiap bulan": the amount after it is per month; with an amount before it too, that one is the total.
        val lead = Regex("""tiap\s+bulan""").find(lower)
        if (lead != null) {
            val fwd = amounts.firstOrNull { it.range.first > lead.range.last }?.let { senOf(it) }
            val back = amounts.firstOrNull { it.range.last < lead.range.first }?.let { senOf(it) }
            val perMonth = fwd ?: back ?: return null
            val months = 12
            val total = when { fwd != null && back != null -> back; else -> perMonth * months }
            return Triple(total, perMonth, months)
        }

        // "/N bulan": the amount before it is paid each month for N months.
        Regex("""/\s*(\d{1,2})\s*bulan""").find(lower)?.let { m ->
            val months = m.groupValues[1].toInt().coerceAtLeast(1)
            val per = amounts.firstOrNull { it.range.last < m.range.first }?.let { senOf(it) } ?: return null
            return Triple(per * months, per, months)
        }

        // "sebulan": the last amount is per month, over a year.
        if (Regex("""\bsebulan\b""").containsMatchIn(lower))
            return Triple(sen.last() * 12, sen.last(), 12)
        if (Regex("""\bsetahun\b|\ba year\b|\bper year\b|\bsetiap tahun\b""").containsMatchIn(lower)) {
            // Yearly: the first amount is the year's total.
            val leading = sen.first()
            return Triple(leading, Math.round(leading / 12.0), 12)
        }
        return null
    }

    private fun senOf(m: MatchResult): Long {
        val whole = m.groupValues[1].replace(",", "").toLong()
        val fraction = m.groupValues[2].padEnd(2, '0').ifEmpty { "00" }
        return whole * 100 + fraction.toLong()
    }

    private fun cleanName(s: String): String =
        s.replace(Regex(""), "").trim()
            .trim(*charArrayOf())
            .replace(Regex(""), " ")
            .replace(Regex(""), "")
            .trim()

    private val TOTAL = Regex("")
}
