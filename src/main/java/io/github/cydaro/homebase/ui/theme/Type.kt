/*
 * Builds the app's single font family from five bundled font files, then derives a Material
 * Typography whose fifteen styles are Material's defaults with only the family swapped for it. The
 * typography reads plusJakartaSans while it is being built, so it relies on that val being
 * declared, and therefore initialised, above it in this file.
 */
package io.github.cydaro.homebase.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import io.github.cydaro.homebase.R

/** Plus Jakarta Sans, the app's one family, in the five weights the app ships. */
val plusJakartaSans: FontFamily = FontFamily(
    Font(R.font.plus_jakarta_sans_regular, FontWeight.Normal),
    Font(R.font.plus_jakarta_sans_medium, FontWeight.Medium),
    Font(R.font.plus_jakarta_sans_semibold, FontWeight.SemiBold),
    Font(R.font.plus_jakarta_sans_bold, FontWeight.Bold),
    Font(R.font.plus_jakarta_sans_extrabold, FontWeight.ExtraBold),
)

/** Material's type scale with every style set in [plusJakartaSans]. */
internal val homebaseTypography: Typography = Typography().run {
    // The copy keeps each default style's size, line height, weight and letter spacing and changes
    // only the family; each style's weight then picks the matching Font of the five.
    fun TextStyle.jakarta(): TextStyle = copy(fontFamily = plusJakartaSans)
    // The arguments are positional, in constructor order from displayLarge to labelSmall, so
    // reordering them would put styles in the wrong slots.
    Typography(
        displayLarge.jakarta(), displayMedium.jakarta(), displaySmall.jakarta(),
        headlineLarge.jakarta(), headlineMedium.jakarta(), headlineSmall.jakarta(),
        titleLarge.jakarta(), titleMedium.jakarta(), titleSmall.jakarta(),
        bodyLarge.jakarta(), bodyMedium.jakarta(), bodySmall.jakarta(),
        labelLarge.jakarta(), labelMedium.jakarta(), labelSmall.jakarta(),
    )
}
