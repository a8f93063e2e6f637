package io.github.cydaro.homebase.data.money

import java.math.BigInteger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * Money is integer Sen; this object turns Sen into text and text into Sen.
 */
object Ringgit {
    /** 100_000_000 sen = RM 1,000,000. */
    const val MAX_SEN: Long = 100_000_000L

    // English symbols, independent of the default locale.
    private val symbols = DecimalFormatSymbols(Locale.ENGLISH)
    private val withSen = DecimalFormat("#,##0.00", symbols)
    private val whole = DecimalFormat("#,##0", symbols)

    fun format(sen: Long): String = sign(sen) + "RM" + withSen.format(abs(sen) / 100.0)

    /** Drops a zero sen part: RM65 not RM65.00. */
    fun short(sen: Long): String =
        if (sen % 100 == 0L) sign(sen) + "RM" + whole.format(abs(sen) / 100) else format(sen)

    /** Reads "12.34" / "RM 12.34" / "12" as Sen. Null for more than two decimals or over-ceiling. */
    fun parse(text: String): Long? {
        // The RM prefix matches any case; commas are dropped.
        val body = text.trim().replace(Regex("(?i)^rm\\s*"), "").replace(",", "")
        val match = Regex("""^(\d+)(?:\.(\d{1,2}))?$""").find(body) ?: return null
        // BigInteger keeps a long digit run from overflowing before the ceiling check, so it
        // yields null.
        val whole = BigInteger(match.groupValues[1])
        // A missing fraction pads to "00"; "12.5" gives 50, so 1250 sen.
        val frac = match.groupValues[2].padEnd(2, '0').toInt()
        return whole.multiply(BigInteger.valueOf(100)).add(BigInteger.valueOf(frac.toLong()))
            .takeIf { it <= BigInteger.valueOf(MAX_SEN) }?.toLong()
    }

    /** `ORD-2026-00184` → `•••• 0184`. */
    fun mask(ref: String): String = "•••• ${ref.takeLast(4)}"

    /**
     * The sign is added here because amounts are formatted from abs(sen).
     */
    private fun sign(sen: Long): String = if (sen < 0) "−" else ""
}
