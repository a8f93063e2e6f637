/*
 * Reusable Compose building blocks for the home screens: lime and wallet gradient cards, tinted
 * cards and icon badges, a dark tag chip, a section header and a status pill. Colours come from
 * the theme's hb palette and tint map, and shapes and text styles come from HbShape and HbType.
 * The clickable cards share one modifier pattern. They clip and fill a base, add clickable only
 * when onClick is non-null, and apply padding last, so the padded area also takes the tap.
 */
package io.github.cydaro.homebase.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.limeLight
import io.github.cydaro.homebase.ui.theme.textPrimary

/** 3D icon image, fixed colour (no tint modulation). */
@Composable
fun Hb3D(@DrawableRes res: Int, size: Dp, modifier: Modifier = Modifier) {
    // contentDescription is null, so accessibility services treat the image as decorative.
    Image(painter = painterResource(res), contentDescription = null, modifier = modifier.size(size))
}

// ─── Lime hero cards ───

/** The big lime gradient hero card — corner art + body content, optional click. */
@Composable
fun LimeHeroCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    corner: (@Composable BoxScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The outer Box stacks the corner slot above the card column. Later Box children draw on top,
    // and the corner starts at TopStart unless it aligns itself through BoxScope.
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Clipping before the background keeps the limeLight to limeDeep gradient inside the hero
        // shape.
        val base = Modifier.fillMaxWidth().clip(HbShape.hero).background(Brush.linearGradient(listOf(limeLight, limeDeep)))
        Column(
            (if (onClick != null) base.clickable(onClick = onClick) else base).padding(18.dp),
            content = content,
        )
        // The corner is invoked after the Column, so the corner art overlaps the card content. A
        // null corner adds nothing.
        corner?.invoke(this)
    }
}

/** Dark ink chip on a lime hero. */
@Composable
fun LimeTag(text: String, modifier: Modifier = Modifier) {
    // The order is clip, background, then padding, so the ink fill surrounds the text with a
    // pill-shaped margin.
    Text(
        text,
        modifier
            .clip(HbShape.pill)
            .background(ink)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = limeLight,
        style = HbType.small.copy(fontSize = 13.sp),
    )
}

/** Semantic tinted card: a wash background; the accent colour is handed to the content. */
@Composable
fun TintCard(
    tint: HbTint,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.(accent: Color) -> Unit,
) {
    // getValue throws if the tints map has no entry for this tint. The pair is destructured into
    // the background wash and the accent passed to content.
    val (wash, accent) = hb.tints.getValue(tint)
    val base = modifier.clip(HbShape.card).background(wash)
    // Padding comes after clickable, so taps on the 14.dp inset also trigger onClick.
    Column((if (onClick != null) base.clickable(onClick = onClick) else base).padding(14.dp)) {
        content(accent)
    }
}

/** Rounded-square pastel icon badge containing a 3D icon. */
@Composable
fun TintIcon(@DrawableRes res: Int, tint: HbTint, size: Dp = 46.dp) {
    // Only the wash is needed here, because the 3D icon is drawn with its own fixed colours.
    val (wash, _) = hb.tints.getValue(tint)
    Box(Modifier.size(size).clip(RoundedCornerShape(15.dp)).background(wash), contentAlignment = Alignment.Center) {
        // The icon is 70% of the badge, for example 46.dp gives about 32.2.dp, which leaves a wash
        // border around it.
        Hb3D(res, size * 0.7f)
    }
}

/** "Wallet" balance card with a walletTop→walletBottom gradient. */
@Composable
fun WalletCard(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    val base = modifier
        .fillMaxWidth()
        .shadow(0.dp, HbShape.hero)
        .clip(HbShape.hero)
        .background(Brush.linearGradient(listOf(hb.walletTop, hb.walletBottom)))
    Column((if (onClick != null) base.clickable(onClick = onClick) else base).padding(20.dp), content = content)
}

// ─── Editorial controls ────────────────────────────────────────────────

/** Section header: title + optional action link. */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier, action: String? = null, onAction: (() -> Unit)? = null) {
    Row(modifier.fillMaxWidth().padding(top = 6.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title all leftover width, which pushes the action link to the row's
        // end.
        Text(title, style = HbType.section, color = textPrimary, modifier = Modifier.weight(1f))
        // The link appears only when both the label and the handler are given. If either is null,
        // the header shows the title alone.
        if (action != null && onAction != null) {
            Text(action, Modifier.clip(HbShape.pill).clickable(onClick = onAction).padding(4.dp),
                color = limeInk, style = HbType.meta.copy(fontWeight = FontWeight.Bold))
        }
    }
}

/** Status pill — tinted fill + strong text. */
@Composable
fun StatusPill(text: String, kind: PillKind, modifier: Modifier = Modifier) {
    // Each kind selects a background and text colour pair from the theme, which the shared pill
    // styling below then applies.
    val (bg, fg) = when (kind) {
        PillKind.Paid -> hb.paidBg to hb.paid
        PillKind.Due -> hb.dueBg to hb.due
        PillKind.Neutral -> hb.raised to hb.text2
        PillKind.Lime -> lime to ink
    }
    Text(text, modifier.clip(HbShape.pill).background(bg).padding(horizontal = 8.dp, vertical = 3.dp),
        color = fg, style = HbType.small)
}
