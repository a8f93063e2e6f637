package io.github.cydaro.homebase.i18n

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.time.format.TextStyle
import java.util.Locale
import kotlin.text.Regex

/**
 * The app-wide display-language preference (BM ⇄ EN), persisted as a one-line
 * SharedPreferences string.
 */
object AppLanguage {

    enum class Lang(val tag: String, val locale: Locale) {
        MS("ms", Locale("ms", "MY")),
        EN("en", Locale.ENGLISH),
        ;

        companion object {
            /**
             * Any tag other than "en", including null when nothing is saved yet, falls back to MS.
             */
            fun fromTag(tag: String?): Lang = if (tag == EN.tag) EN else MS
        }
    }

    private const val PREFS = "app_language"
    private const val KEY = "lang"

    /** The current language, kept in step with the saved value. */
    @Volatile var current: Lang = Lang.EN
        private set

    /** The [Locale] the UI and date/number formatters should use. */
    val locale: Locale get() = current.locale

    /** Day-of-week text style: full names in Malay, short ones in English. */
    val dayStyle: TextStyle
        get() = if (current == Lang.MS) TextStyle.FULL else TextStyle.SHORT

    /** In Malay, widens a lone short day-of-week field (EEE) in a date pattern to the full name. */
    fun days(pattern: String): String =
        if (current == Lang.MS) Regex("(?<!E)EEE(?!E)").replace(pattern, "EEEE") else pattern

    fun saved(context: Context): Lang =
        Lang.fromTag(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null))

    fun set(context: Context, lang: Lang) {
        // commit() writes to disk before returning, so the saved tag is stored by the time current
        // changes.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, lang.tag).commit()
        current = lang
    }

    /** Returns [base] re-configured to the saved language; left untouched under Robolectric. */
    fun wrap(base: Context): Context {
        // Under Robolectric, current keeps whatever was last set, which is EN or the value given
        // to useForTest.
        if (Build.FINGERPRINT == "robolectric") return base
        val lang = saved(base)
        // Refreshes current from storage, so it matches the saved value after each wrap.
        current = lang
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(lang.locale)
        // A single-entry list replaces the whole locale list, so no other locale remains as a
        // fallback.
        configuration.setLocales(LocaleList(lang.locale))
        return base.createConfigurationContext(configuration)
    }

    /**
     * Changes current without writing to preferences.
     */
    fun useForTest(lang: Lang) {
        current = lang
    }
}
