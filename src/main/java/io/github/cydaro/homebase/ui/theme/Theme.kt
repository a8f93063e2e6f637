/*
 * Builds the Homebase Compose theme. HomebaseTheme takes dark from the caller, or from ThemePref
 * when it is null, and uses it to pick darkHbColors or lightHbColors. It publishes that palette
 * through LocalHbColors and passes a Material 3 scheme derived from it to MaterialTheme, so both
 * routes see one appearance.
 */
package io.github.cydaro.homebase.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Lime and ink fill the accent roles in both appearances; surface, text, outline and error roles
 * come from the palette.
 */
private fun scheme(c: HbColors): ColorScheme {
    // Starting from the stock scheme of the matching appearance keeps any role not set below in
    // line with that appearance.
    val base = if (c.isDark) darkColorScheme() else lightColorScheme()
    return base.copy(
        primary = lime,
        onPrimary = ink,
        primaryContainer = lime,
        onPrimaryContainer = ink,
        inversePrimary = limeText,
        secondary = c.raised,
        onSecondary = c.text1,
        secondaryContainer = lime,
        onSecondaryContainer = ink,
        tertiary = lime,
        onTertiary = ink,
        tertiaryContainer = c.raised,
        onTertiaryContainer = c.text1,
        background = c.bg,
        onBackground = c.text1,
        surface = c.bg,
        onSurface = c.text1,
        surfaceVariant = c.raised,
        onSurfaceVariant = c.text2,
        surfaceTint = c.bg,
        inverseSurface = c.text1,
        inverseOnSurface = c.bg,
        error = c.danger,
        onError = Color.White,
        errorContainer = c.danger,
        onErrorContainer = Color.White,
        outline = c.text3,
        outlineVariant = c.line,
        scrim = Color.Black,
        surfaceBright = c.raised,
        surfaceDim = c.bg,
        surfaceContainer = c.bg,
        surfaceContainerHigh = c.card,
        surfaceContainerHighest = c.raised,
        surfaceContainerLow = c.raised,
        surfaceContainerLowest = c.card,
    )
}

@Composable
fun HomebaseTheme(
    /** Pass an explicit value; null falls back to the saved preference. */
    dark: Boolean? = null,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // An explicit dark always wins; remember keeps the saved mode from being read again on
    // recomposition.
    val isDark = dark ?: remember { ThemePref.isDark(context) }
    val colors = if (isDark) darkHbColors else lightHbColors
    // Provide our HbColors through its local and the matching M3 scheme.
    CompositionLocalProvider(LocalHbColors provides colors) {
        MaterialTheme(
            colorScheme = scheme(colors),
            typography = homebaseTypography,
            content = content,
        )
    }
}
