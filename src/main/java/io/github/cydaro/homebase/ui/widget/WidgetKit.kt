package io.github.cydaro.homebase.ui.widget

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import io.github.cydaro.homebase.InAppIntent
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeLight
import io.github.cydaro.homebase.ui.theme.lightHbColors

/**
 * The app's light palette, ink and lime, for the widgets to draw with.
 */
val wPalette = lightHbColors
val wInk = ink
val wLime = limeLight

/**
 * A Glance text style in the app's palette: medium weight, or bold.
 */
fun wText(sp: Int, bold: Boolean = false, color: Color = wPalette.text1) =
    TextStyle(color = ColorProvider(color), fontSize = sp.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.Medium)

/**
 * A round face with one letter in the given colour. A colour that does
 * not parse falls back to the palette's secondary text colour.
 */
@Composable
fun Face(letter: String, colour: String, size: Int = 26) {
    // parseColor throws on a string it cannot read, such as "" or "blue-ish". runCatching turns
    // that into the fallback tint instead of failing the whole widget.
    val tint = runCatching { Color(android.graphics.Color.parseColor(colour)) }
        .getOrDefault(wPalette.text2)
    // A radius of half the size rounds the box into a circle: 26 gives 13dp. Integer division
    // makes an odd size, such as 27, also give 13.
    Box(
        modifier = GlanceModifier.size(size.dp).background(tint).cornerRadius((size / 2).dp),
        contentAlignment = Alignment.Center,
    ) {
        // The letter scales with the face, at 45% of its size: 26 gives 11.7sp.
        Text(letter, style = TextStyle(
            color = ColorProvider(Color.White),
            fontSize = (size * 0.45f).sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        ))
    }
}

/**
 * An intent into the app through [InAppIntent], tagged with the screen
 * to open; [extra] adds anything further.
 */
fun openWith(context: Context, open: String, extra: (Intent) -> Unit = {}): Intent =
    InAppIntent.to(context).setAction("homebase.widget.$open").putExtra("open", open).also(extra)
