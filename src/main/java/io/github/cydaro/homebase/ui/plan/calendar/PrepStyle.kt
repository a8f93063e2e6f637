package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.ui.graphics.Color
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.theme.lime
import java.math.RoundingMode
import java.time.format.DateTimeFormatter
import java.util.Locale

/** One vocabulary for how prep is painted. */
object PrepStyle {
    /**
     * Colours are ARGB with a fully opaque alpha byte.
     */
    val Amber = Color(0xFFF2B33D)
    val Blue = Color(0xFF60A5FA)
    val Green = Color(0xFF34D399)

    /** BUY amber · BRING lime · DO blue · PAY green. */
    fun colour(kind: PrepKind): Color = when (kind) {
        PrepKind.BUY -> Amber
        PrepKind.BRING -> lime
        PrepKind.DO -> Blue
        PrepKind.PAY -> Green
    }

    fun icon(kind: PrepKind): String = when (kind) {
        PrepKind.BUY -> "🛒"
        PrepKind.BRING -> "🎒"
        PrepKind.DO -> "✂️"
        PrepKind.PAY -> "💵"
    }

    /**
     * Returns a string resource id, not text, so callers resolve it in the current language.
     */
    fun label(kind: PrepKind): Int = when (kind) {
        PrepKind.BUY -> R.string.prep_kind_buy
        PrepKind.BRING -> R.string.prep_kind_bring
        PrepKind.DO -> R.string.prep_kind_do
        PrepKind.PAY -> R.string.prep_kind_pay
    }

    /** A due date in words, e.g. "Tue, 7 Jul 2026", in the app's language. */
    val DAY: DateTimeFormatter
        get() = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM uuuu"), AppLanguage.locale)

    /** Parses an amount into sen; null unless it is a positive number. Money
     *  is an integer of the smallest unit. */
    fun sen(text: String): Long? =
        text.trim().replace(",", "").toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            ?.movePointRight(2)?.setScale(0, RoundingMode.HALF_UP)?.toLong()

    /**
     * Splits whole ringgit from sen, e.g. 123456 gives "RM1234.56" and 5 gives "RM0.05", with no
     * thousands separator. Locale.ENGLISH keeps ASCII digits whatever the app's language.
     */
    fun money(sen: Long): String = "RM%d.%02d".format(Locale.ENGLISH, sen / 100, sen % 100)
}
