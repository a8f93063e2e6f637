package io.github.cydaro.homebase.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

// Small shared building blocks for the money screens.
//
// Tabular figures are requested through the font feature setting rather than by
// swapping the typeface; a font without the `tnum` lookup simply ignores it.

/** A text style that asks the shaper for tabular (fixed-width) digits. */
val Tnum = TextStyle(fontFeatureSettings = "tnum")

/** The amber of a pot's warnings and the money forms' errors: the theme's warn colour. */
internal val potAmber: Color
    @Composable get() = hb.warn

/**
 * Top bar for the money leaves: a back circle, a large title, and an optional
 * lime action text, with `action` null when a screen has nothing to add.
 */
@Composable
fun MoneyTopBar(
    title: String,
    onBack: () -> Unit,
    action: String? = null,
    actionTag: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BackCircle(onBack)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the title all leftover width, which pushes any action to the trailing
        // edge. The title keeps its title style but takes the hero size.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = HbType.title.copy(
                fontSize = HbType.hero.fontSize,
                lineHeight = HbType.hero.lineHeight,
            ),
            color = textPrimary,
        )
        // The action is drawn only when both its label and handler are given. A label without a
        // handler shows nothing, and actionTag is then unused.
        if (action != null && onAction != null) {
            // Clipping before clickable keeps the ripple inside the pill. Padding after clickable
            // makes the padded area part of the tap target.
            Text(
                action,
                modifier = Modifier
                    .clip(HbShape.pill)
                    .clickable(onClick = onAction)
                    .padding(horizontal = 8.dp, vertical = 8.dp)
                    .let { if (actionTag != null) it.testTag(actionTag) else it },
                style = HbType.body.copy(fontWeight = FontWeight.Bold),
                color = limeInk,
            )
        }
    }
}

@Composable
fun BackCircle(onBack: () -> Unit) {
    val back = stringResource(R.string.common_back)
    // The back label serves as both the click label and the content description, so screen readers
    // announce it instead of the "‹" glyph.
    Box(
        modifier = Modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(cardDark)
            .clickable(onClick = onBack, onClickLabel = back)
            .semantics {
                contentDescription = back
            },
        contentAlignment = Alignment.Center,
    ) {
        // The glyph is decoration only; the Box's semantics carry its meaning.
        Text("‹", style = HbType.title.copy(fontSize = HbType.title.fontSize), color = textPrimary, textAlign = TextAlign.Center)
    }
}

/**
 * A rounded progress stripe. [share] is clamped to 0..1.
 */
@Composable
fun MoneyMeter(
    share: Float,
    modifier: Modifier = Modifier,
    track: Color = cardRaised,
    fill: Color = lime,
    height: Int = 8,
) {
    // Clipping before the background rounds the track's ends. The height parameter is a plain Int
    // read as dp.
    Box(
        modifier = modifier.fillMaxWidth().height(height.dp).clip(CircleShape).background(track),
    ) {
        // The fill width is a fraction of the track, clamped so out-of-range input still draws. On
        // a 200dp track, a share of 0.25 fills 50dp, 1.5 fills all 200dp, and -0.2 fills nothing.
        Box(
            modifier = Modifier
                .fillMaxWidth(share.coerceIn(0f, 1f))
                .height(height.dp)
                .clip(CircleShape)
                .background(fill),
        )
    }
}

/** The filled lime call-to-action button. */
@Composable
fun MoneyLimeButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    fill: Boolean = true,
) {
    // The fill flag sets both size values together: full width at 54dp, or content width at 48dp.
    Button(
        onClick = onClick,
        modifier = modifier
            .then(if (fill) Modifier.fillMaxWidth() else Modifier)
            .height(if (fill) 54.dp else 48.dp),
        enabled = enabled,
        shape = HbShape.row,
        colors = ButtonDefaults.buttonColors(
            containerColor = lime,
            contentColor = ink,
            disabledContainerColor = cardRaised,
            disabledContentColor = textMuted,
        ),
    ) {
        Text(text, style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold))
    }
}

/**
 * The filter chip colours for the money leaves: a selected chip is a lime pill
 * with an ink label.
 */
@Composable
fun moneyChipColors(): SelectableChipColors = FilterChipDefaults.filterChipColors(
    containerColor = cardDark,
    labelColor = textPrimary,
    selectedContainerColor = lime,
    selectedLabelColor = ink,
    selectedLeadingIconColor = ink,
)

/**
 * A low-emphasis button on the dark card surface.
 */
@Composable
fun MoneyGhostButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes after clickable, so the whole padded surface responds to taps.
    Box(
        modifier = modifier
            .clip(HbShape.row)
            .background(cardDark)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, style = HbType.body.copy(fontWeight = FontWeight.Bold), color = textPrimary, textAlign = TextAlign.Center)
    }
}

/**
 * A section label with an optional trailing note.
 */
@Composable
fun MoneySection(
    title: String,
    modifier: Modifier = Modifier,
    note: String? = null,
    colour: Color = textPrimary,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(top = 10.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight pushes the optional note to the trailing edge.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = HbType.section,
            color = colour,
        )
        if (note != null) {
            Text(note, style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = textSecondary)
        }
    }
}
