package io.github.cydaro.homebase.ui.theme

import android.content.Context
import android.content.res.Configuration

/**
 * The saved appearance preference: light, dark or following the system.
 */
object ThemePref {
    private const val PREFS = "app_theme"
    private const val KEY = "mode"

    enum class Mode(val tag: String) { Light("light"), Dark("dark"), System("system") }

    fun mode(context: Context): Mode {
        val tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        // A missing or unrecognised tag falls back to Light, so first launch is light, not System.
        return Mode.entries.firstOrNull { it.tag == tag } ?: Mode.Light
    }

    /** Saves [mode] synchronously with commit. */
    fun set(context: Context, mode: Mode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, mode.tag).commit()
    }

    /** True when the saved mode, or the system setting for [Mode.System], is dark. */
    fun isDark(context: Context): Boolean = when (mode(context)) {
        Mode.Light -> false
        Mode.Dark -> true
        // Masking keeps only the night bits; undefined or no counts as light.
        Mode.System ->
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }
}
