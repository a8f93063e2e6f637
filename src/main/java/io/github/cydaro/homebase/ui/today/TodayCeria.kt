/*
 * Supplies small, stateless Compose pieces for the Today screens. A dark rounded column card holds
 * rows separated by inset dividers. Alongside it are a 24dp outlined circle, three clickable text
 * pills and a tinted card with an image overlapping its top-right corner. The three pills share
 * one corner radius, text style and padding, and differ only in fill, text colour and weight.
 * Colours come from theme values, and callers supply text, click handlers and content lambdas.
 * comingTints is a fixed list of six tints.
 */
package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.Lime
import io.github.cydaro.homebase.ui.theme.LimeDeep
import io.github.cydaro.homebase.ui.theme.LimeLight
import io.github.cydaro.homebase.ui.theme.LineDark
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.hb

// Local composables for the Today screens: the row surface, tick ring, CTA pills and the
// tinted spill card.

val comingTints = listOf(HbTint.Lavender, HbTint.Sky, HbTint.Pink, HbTint.Yellow, HbTint.Mint, HbTint.Peach)

/** Rounded card surface that stacks rows in a column. */
@Composable
fun RowsCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    Column(
        modifier = modifier.fillMaxWidth().clip(HbShape.card).background(CardDark),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )

/**
 * Inset by 14dp on each side, so the line stops short of the card edges.
 */
@Composable
fun RowLine() = HorizontalDivider(
    modifier = Modifier.padding(horizontal = 14.dp),
    color = LineDark
)

/** Hollow tick ring. */
@Composable
fun TickRing(color: Color, modifier: Modifier = Modifier) {
    // The border is drawn with the same CircleShape the box is clipped to. No background is set,
    // so the result is a 24dp ring with a 2dp stroke and an empty centre.
    Box(
        modifier.size(24.dp).clip(CircleShape).border(2.dp, color, CircleShape)
    )
}

/**
 * When hb.isDark is true, the pill is Lime with Ink text. Otherwise it uses an hb.text1 fill with
 * hb.card text. Clip comes before background and clickable, so the fill and ripple keep the 16dp
 * corners. Padding comes last, so the padded area is clickable too.
 */
@Composable
fun StrongPill(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    Text(
        text = text, textAlign = TextAlign.Center, color = if (hb.isDark) Ink else hb.card,
        style = HbType.Meta.copy(fontWeight = FontWeight.ExtraBold),
        modifier = modifier.clip(RoundedCornerShape(16.dp))
            .background(if (hb.isDark) Lime else hb.text1)
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 11.dp)
    )

/**
 * Uses the same shape and padding as StrongPill but does not depend on the theme: a fixed
 * LimeLight-to-LimeDeep gradient with Ink text. With no offsets given, linearGradient runs from
 * the pill's top-left to its bottom-right corner.
 */
@Composable
fun LimePill(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    Text(
        text = text, textAlign = TextAlign.Center, color = Ink,
        style = HbType.Meta.copy(fontWeight = FontWeight.ExtraBold),
        modifier = modifier.clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(LimeLight, LimeDeep)))
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 11.dp)
    )

/**
 * The plain variant, with a CardDark fill, TextPrimary text and Bold rather than ExtraBold weight.
 */
@Composable
fun GhostPill(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    Text(
        text = text, textAlign = TextAlign.Center, color = TextPrimary,
        style = HbType.Meta.copy(fontWeight = FontWeight.Bold),
        modifier = modifier.clip(RoundedCornerShape(16.dp)).background(CardDark)
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 11.dp)
    )

// ----------------------------------------------------------------- spill card

/**
 * A card in the [tint]'s background colour with the content inside and the 3D [obj] floating
 * off the top-right. The content receives the tint's foreground colour.
 */
@Composable
fun SpillTintCard(
    tint: HbTint,
    obj: Int,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.(textColor: Color) -> Unit
) {
    // getValue throws NoSuchElementException if hb.tints has no entry for tint, so any tint passed
    // in must be in that map. The pair is read as background first, then foreground.
    val (bg, fg) = hb.tints.getValue(tint)
    // Only the inner Column is clipped to HbShape.card, not this Box, which leaves room for Hb3D's
    // negative offset to reach past the card edge.
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // clickable is added only when onClick is non-null, so a card without a handler gets no
        // ripple or click semantics. It sits after clip so the ripple keeps the card shape, and
        // before padding so the whole card responds.
        Column(
            Modifier.fillMaxWidth().clip(HbShape.card).background(bg)
                .let { if (onClick != null) it.clickable(onClick = onClick) else it }
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = { content(fg) }
        )
        // Declared after the Column, so it draws on top of it. It is aligned to TopEnd, then
        // shifted 12dp left and 14dp up, which makes it stick out 14dp above the card's top edge.
        Hb3D(
            obj, 62.dp,
            Modifier.align(Alignment.TopEnd).offset(x = (-12).dp, y = (-14).dp)
        )
    }
}
