package io.github.cydaro.homebase.i18n

import java.util.Locale

/** A day/week ordinal in the active app language. English: suffixed number ("25th"); Malay:
 *  "25hb" for days, "pertama".."kelima" for weeks and "ke-N" beyond. */
object Ordinals {
    fun day(n: Int, locale: java.util.Locale = AppLanguage.locale): String =
        if (locale.language == "ms") "${n}hb" else english(n)

    fun week(n: Int, locale: java.util.Locale = AppLanguage.locale): String =
        if (locale.language == "ms") (WEEK_MS.getOrNull(n - 1) ?: "ke-$n") else english(n)

    private fun english(n: Int): String {
        val suffix = when {
            // This is checked before the last digit, so 11, 12, 13 and 111 get "th" rather than
            // "st", "nd" or "rd".
            n % 100 in 11..13 -> "th"
            n % 10 == 1 -> "st"
            n % 10 == 2 -> "nd"
            n % 10 == 3 -> "rd"
            else -> "th"
        }
        return "$n$suffix"
    }

    private val WEEK_MS = listOf("pertama", "kedua", "ketiga", "keempat", "kelima")
}
