package io.github.cydaro.homebase.data.notice

import java.time.LocalDate

/**
 * Finds a receipt's paid total, purchase date and shop name from the text rows
 * that OCR returns for it.
 *
 * It is pure: no Android, no I/O.
 */
object ReceiptReader {

    /** A printed amount: the whole part in group 1, the sen in group 2. */
    private val AMOUNT = Regex("")

    /** Words that a printed grand total carries, English and Malay, most specific first. */
    private val TOTAL_WORDS = listOf(
        Regex(
            """(?i)\b(grand\s+total|jumlah\s+besar|jumlah\s+perlu\s+dibayar|jumlah\s+bayaran|jumlah\s+dibayar|amaun\s+dibayar|amount\s+paid|total\s+paid|amount\s+due|total\s+amount|total\s+due|nett?\s+total)\b""",
        ),
        Regex(""),
    )

    /**
     * Rows that carry an amount beside a total word but are not the paid total:
     * subtotals, cash, change, rounding, tax, discounts, counts and savings.
     */
    private val NOT_TOTAL = Regex(
        """(?i)\b(sub\s*-?\s*total|tunai|cash|baki|change|rounding|penggenapan|sst|gst|tax|cukai|diskaun|discount|qty|kuantiti|items?|jimat|saving|points?|mata)\b""",
    )

    private val NUMERIC_DATE = Regex("")
    private val ISO_DATE = Regex("")
    private val WORD_DATE = Regex("")

    private val MONTHS = mapOf(
        "" to 1, "" to 2, "mac" to 3, "" to 3,
        "" to 4, "" to 5, "may" to 5,
        "" to 6, "" to 7, "" to 8, "" to 8,
        "" to 9, "" to 10, "" to 10,
        "" to 11, "" to 12, "dec" to 12,
    )

    /** A line saying what the business *is* (`Klinik X`, `X Farmasi`). */
    private val BUSINESS = Regex(
        """(?i)\b(klinik|clinic|hospital|farmasi|pharmacy|kedai|restoran|restaurant|cafe|kafe|mart|market|pasaraya|supermarket|hypermarket|stesen|station|bengkel|workshop|salon|kedai\s+runcit)\b""",
    )

    /** A business word with letters glued on after it. */
    private val STUCK = Regex("""(?i)\b(klinik|farmasi|kedai|restoran|pasaraya|hospital|stesen)(?=[a-z]{3,})""")

    private val COMPANY_NO = Regex("")

    /** Legal forms and trade words, dropped from a shop name. */
    private val LEGAL = Regex(
        """(?i)\b(marketing|trading|enterprise|enterprises|holdings|berhad|bhd|sdn|plc|ltd|limited)\b\.?""",
    )

    /** Rows that are the *form* the receipt is printed on, not the shop: headers, contacts, IDs, terminals. */
    private val NOT_SHOP = Regex(
        """(?i)\b(tax\s+invoice|invois|invoice|resit|receipt|tel|fax|no\.?|gst|sst|reg|cashier|kaunter|counter)\b|\d{6,}""",
    )

    /** Reads the paid total in sen, the purchase date and the shop name from the receipt's rows. */
    fun read(rows: List<String>, today: LocalDate): ReceiptRead =
        ReceiptRead(total(rows), date(rows, today), shop(rows))

    private fun sen(m: MatchResult): Long =
        m.groupValues[1].replace(",", "").toLong() * 100 + m.groupValues[2].toLong()

    private fun total(rows: List<String>): Long? {
        // Pair each keyword row with the rank of the keyword it carries and the
        // last figure it bears, then take the highest-ranked tier that produced a row.
        val candidates = rows.mapNotNull { line ->
            if (NOT_TOTAL.containsMatchIn(line)) return@mapNotNull null
            val tier = TOTAL_WORDS.indexOfFirst { it.containsMatchIn(line) }
            if (tier < 0) return@mapNotNull null
            val amount = AMOUNT.findAll(line).lastOrNull() ?: return@mapNotNull null
            tier to sen(amount)
        }
        val tier = candidates.minByOrNull { it.first } ?: return null
        // Within the winning tier the *last* row is the total.
        return candidates.last { it.first == tier.first }.second.takeIf { it > 0 }
    }

    private fun date(rows: List<String>, today: LocalDate): LocalDate? {
        for (line in rows) {
            val parts = NUMERIC_DATE.find(line)?.let {
                val year = it.groupValues[3].toInt().let { y -> if (y < 100) 2000 + y else y }
                // Day first, then month.
                runCatching {
                    LocalDate.of(year, it.groupValues[2].toInt(), it.groupValues[1].toInt())
                }.getOrNull()
            } ?: ISO_DATE.find(line)?.let {
                runCatching {
                    LocalDate.of(it.groupValues[1].toInt(), it.groupValues[2].toInt(), it.groupValues[3].toInt())
                }.getOrNull()
            } ?: WORD_DATE.find(line)?.let {
                val month = MONTHS[it.groupValues[2].lowercase().take(3)] ?: return@let null
                runCatching {
                    LocalDate.of(it.groupValues[3].toInt(), month, it.groupValues[1].toInt())
                }.getOrNull()
            } ?: continue
            // A purchase date is in the past, and never more than a year back.
            if (parts.isAfter(today)) continue
            if (parts.isAfter(today.minusYears(1))) return parts
        }
        return null
    }

    private fun shop(rows: List<String>): String? {
        val name = rows.take(6)
            .map { line ->
                line.replace(COMPANY_NO, " ")
                    .replace(LEGAL, " ")
                    // Split a business word from the letters glued after it.
                    .replace(STUCK, "$1 ")
                    .replace(Regex(""), " ")
                    .trim()
                    .trim('-', ',', ' ')
            }
            // Real words only. A line that carries a form word, an amount or a
            // date is the *form*, not the shop.
            .filter { it.count(Char::isLetter) >= 3 }
            .filterNot { NOT_SHOP.containsMatchIn(it) || AMOUNT.find(it) != null || NUMERIC_DATE.find(it) != null }

        val picked = name.firstOrNull { BUSINESS.containsMatchIn(it) }
            // Otherwise the first line set wholly in capitals.
            ?: name.firstOrNull { line -> line.none(Char::isLowerCase) }
            ?: name.firstOrNull()
        return picked?.let(::tidy)
    }

    /**
     * Recases a name printed wholly in capitals word by word. Short all-letter
     * words stay as printed unless a non-final one holds one of the listed letters.
     */
    private fun tidy(name: String): String {
        if (name.any(Char::isLowerCase)) return name
        return name.split(*charArrayOf()).mapIndexed { i, word ->
            val shouting = word.length > 3 || !word.all(Char::isLetter) ||
                (i != name.split(*charArrayOf()).lastIndex && word.any(""::contains))
            if (!shouting) word else word.lowercase().split(*charArrayOf()).joinToString("-") {
                it.replaceFirstChar { c -> c.uppercase() }
            }
        }.joinToString(" ")
    }

}
