package io.github.cydaro.homebase.data.notice

import io.github.cydaro.homebase.data.money.MoneyLine
import java.time.LocalDate

/**
 * Reads a scanned bill or statement: which provider it is from, the amount due
 * and the due date.
 */
object BillReader {

    /** Provider keys and the words that identify each provider in text. The
     *  first matching entry wins, so order matters. */
    private val PROVIDERS: Map<String, Regex> = linkedMapOf(
        "tnb" to Regex("""(?i)\b(tnb|tenaga\s+nasional|elektrik|letrik)\b"""),
        "air" to Regex("""(?i)\b(air\s+selangor|syabas|bil\s+air|air|pba|saj|ranhill|water)\b"""),
        "iwk" to Regex("""(?i)\b(iwk|indah\s+water|pembetungan)\b"""),
        "unifi" to Regex("""(?i)\b(unifi|telekom|tm|internet)\b"""),
        "astro" to Regex("""(?i)\bastro\b"""),
        "maxis" to Regex("""(?i)\b(maxis|hotlink)\b"""),
        "celcomdigi" to Regex("""(?i)\b(celcom|digi|celcomdigi)\b"""),
        "umobile" to Regex("""(?i)\bu\s*mobile\b"""),
        "cukai" to Regex("""(?i)\b(cukai\s+pintu|cukai\s+taksiran|cukai\s+tanah|assessment)\b"""),
    )

    /// `RM 1,234.50` / `RM 105.00`.
    private val RM = Regex("""(?i)\bRM\s?(\d{1,3}(?:,\d{3})+|\d+)\.(\d{2})\b""")

    /// Words that name the total a bill asks you to pay.
    private val STRONG = Regex("""(?i)(jumlah\s+perlu\s+dibayar|amaun\s+perlu\s+dibayar|amount\s+due|total\s+due|jumlah\s+bayaran|berjumlah|jumlah\s+bil)""")

    /// `amaun`/`jumlah` alone is every other column too, so this one is only
    /// used as a fallback, on a line that also carries an amount.
    private val DUE_WORDS = Regex("""(?i)\b(jumlah|amaun|amount|total)\b""")

    /// The words a bill uses for its deadline.
    private val DUE = Regex("""(?i)\b(sebelum|before|by|due\s+date|due|tarikh\s+akhir(?:\s+bayaran)?|tarikh\s+tamat|selewat-lewatnya)\b""")

    /// `07/06/2026` or `05-08-26` (read as d/m/y).
    private val NUMERIC = Regex("""\b(\d{1,2})[/.-](\d{1,2})[/.-](\d{4}|\d{2})\b""")

    fun read(text: String, today: LocalDate): BillRead {
        // Entries are tried in declared order, so text naming several providers gets the earliest
        // key; "tnb" wins over "air" when both appear.
        val provider = PROVIDERS.entries.firstOrNull { it.value.containsMatchIn(text) }?.key
        return BillRead(provider, amount(text), due(text, today))
    }

    /**
     * The one unpaid, unskipped line whose name matches the provider's words,
     * or null when there is none or more than one.
     */
    fun line(read: BillRead, lines: List<MoneyLine>): MoneyLine? {
        val provider = read.provider ?: return null
        // A provider key outside PROVIDERS has no words to match, so no line is picked.
        val regex = PROVIDERS[provider] ?: return null
        // Zero or several candidates both give null, so an ambiguous bill is never tied to a
        // guessed line.
        return lines
            .filter { !it.paid && !it.skipped && regex.containsMatchIn(it.name) }
            .singleOrNull()
    }

    /** The amount due in sen: the last RM on the first line naming a total,
     *  else the only RM in the whole text; null when neither pins it down. */
    private fun amount(text: String): Long? {
        val lines = text.split('\n')
        // Only the first such line counts; later lines naming a total are not looked at.
        val strong = lines.firstOrNull { STRONG.containsMatchIn(it) && RM.containsMatchIn(it) }
            // Fallback: a plain total word, still with an amount on the same line.
            ?: lines.firstOrNull { DUE_WORDS.containsMatchIn(it) && RM.containsMatchIn(it) }
        // When the line holds several amounts the last is taken; without such a line, two or more
        // amounts anywhere give null.
        val hit = strong?.let { RM.findAll(it).lastOrNull() }
            ?: RM.findAll(text).toList().singleOrNull()
            ?: return null
        // "RM 1,234.50" gives 1234 * 100 + 50 = 123450 sen.
        return hit.groupValues[1].replace(",", "").toLong() * 100 + hit.groupValues[2].toLong()
    }

    /** The first date within 40 characters after the first deadline word,
     *  trusted only from two months back up to (not including) six months ahead. */
    private fun due(text: String, today: LocalDate): LocalDate? {
        val word = DUE.find(text) ?: return null
        // Only what follows the word, and only a short stretch of it.
        val line = text.substring(word.range.last + 1).take(40)
        // Only the first deadline word is tried; no date in its window gives null, even if a later
        // deadline word has one.
        val m = NUMERIC.find(line) ?: return null
        // Two-digit years read as 20yy: "05-08-26" gives day 5, month 8, year 2026.
        val year = m.groupValues[3].toInt().let { if (it < 100) 2000 + it else it }
        // Impossible dates such as 31/02 throw in LocalDate.of and become null here.
        val d = runCatching {
            LocalDate.of(year, m.groupValues[2].toInt(), m.groupValues[1].toInt())
        }.getOrNull() ?: return null
        // Exactly two months back is kept; exactly six months ahead is dropped.
        if (d.isBefore(today.minusMonths(2)) || !d.isBefore(today.plusMonths(6))) return null
        return d
    }
}
