package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.Ringgit
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The amount pad's entry logic, as pure functions.
 *
 * It works on TEXT, not a number, so a half-typed "10." is kept as typed.
 */
object AmountKeys {

    /** The pad's keys, in order. */
    val KEYS: List<Char> = listOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '.', '0', BACK)

    /** Backspace, as shown on the key. */
    const val BACK = '⌫'

    /** Apply one key press to the amount as typed. */
    fun press(text: String, key: Char): String {
        if (key == BACK) return text.dropLast(1)
        val next: String
        if (key == '.') {
            if (text.contains('.')) return text
            val parsed = Ringgit.parse(text)
            // At exactly the cap no cents can follow, so the point is refused.
            if (parsed != null && parsed == 100_000_000L) return text
            // A leading point becomes "0.".
            next = if (text.isEmpty()) "0." else "$text."
        } else {
            if (!key.isDigit()) return text
            // Two digits after the point at most.
            if ('.' in text && text.substringAfter('.').length >= 2) return text
            // A lone "0" is replaced, so "05" never forms; "0." keeps its zero.
            next = if (text == "0") key.toString() else "$text$key"
        }
        // Cap the whole value, cents included, not just the whole digits.
        val parsed = Ringgit.parse(next.removeSuffix("."))
        // A trailing point is dropped for parsing; an unparsable or over-cap result ignores the
        // key.
        return if (parsed != null && parsed <= 100_000_000L) next else text
    }

    /**
     * What the amount reads as while it is being typed.
     *
     * The whole part gets thousands separators; the part after the point is shown as entered.
     */
    fun display(text: String): String {
        if (text.isEmpty()) return "RM 0.00"
        val whole = text.substringBefore('.').ifEmpty { "0" }
        // BigInteger copes with a whole part of any length. "1234.5" reads "RM 1,234.5".
        val groupedWhole = grouped.format(BigInteger(whole))
        val frac = if ('.' in text) "." + text.substringAfter('.') else ""
        return "RM $groupedWhole$frac"
    }

    /**
     * English symbols keep the separator a comma whatever the device locale.
     */
    private val grouped = DecimalFormat("#,##0", DecimalFormatSymbols(Locale.ENGLISH))
}
