package io.github.cydaro.homebase.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import io.github.cydaro.homebase.ui.theme.Charcoal700
import io.github.cydaro.homebase.ui.theme.limeDeep

/**
 * A member's colour string ("#F97316") as a [Color]. A string that does not parse, such as ""
 * or "blue-ish", gives a neutral charcoal instead of failing the screen.
 */
fun parseColour(colour: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(colour)) }.getOrDefault(Charcoal700)

/**
 * A member's round face: the first letter of [name] in white on the member's colour, covered by
 * the picture (photo_url, else avatar_url) once it loads. A [ring] colour, or lime while the
 * member is [live], draws a 2dp ring that sets the face off from the surface under it.
 *
 * Screens name the colour, picture and ring in several ways. Each alias below defaults to the
 * name before it, so whichever a caller passes reaches the last of its chain, which is what is
 * drawn: [accentColour], [glyph] and [gap].
 */
@Composable
fun MemberAvatar(
    name: String,
    colour: String = "",
    size: Dp = 40.dp,
    picture: String? = null,
    ring: Color? = null,
    live: Boolean = false,
    colorHex: String = colour,
    colourArgb: String = colorHex,
    accentColour: String = colourArgb,
    pictureUrl: String? = picture,
    photo: String? = pictureUrl,
    pictureAttachmentId: String? = photo,
    glyph: String? = pictureAttachmentId,
    ringColor: Color? = ring,
    ringColour: Color? = ringColor,
    color: Color? = ringColour,
    background: Color? = color,
    container: Color? = background,
    gap: Color? = container,
) {
    val edge = if (live) limeDeep else gap
    // The ring is the outer circle's fill, showing as a band around the inset face.
    Box(
        Modifier.size(size).clip(CircleShape).background(edge ?: Color.Transparent)
            .padding(if (edge != null) 2.dp else 0.dp).clip(CircleShape).background(parseColour(accentColour)),
        contentAlignment = Alignment.Center,
    ) {
        // The letter scales with the face, at 45% of its size, as on the widgets' faces.
        Text(
            name.trim().take(1).uppercase(),
            color = Color.White,
            fontSize = (size.value * 0.45f).sp,
            fontWeight = FontWeight.Bold,
        )
        // Drawn over the letter, so a picture that fails to load leaves the letter showing.
        if (glyph != null) {
            AsyncImage(glyph, contentDescription = null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}
