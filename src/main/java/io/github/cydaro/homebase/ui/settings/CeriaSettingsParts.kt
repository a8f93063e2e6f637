/*
 * Small Compose building blocks for settings screens, drawn from the shared theme colours, tint
 * map and type styles. CeriaRow composes Lead and Chevron into one row, and rows are meant to sit
 * inside RowCard separated by RowDivider. Segmented, TintPill, StrongButton and StepMeter are
 * standalone controls. None keeps state of its own: selection, progress, busy and enabled flags
 * all come in as parameters, and user actions go back out through callbacks.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.buttonShape
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.lineDark
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

// --------------------------------------------------------------------------
// Atoms
// --------------------------------------------------------------------------

@Composable
internal fun Lead(lead: RowLead) {
    // Draws the leading visual for a row from one of two RowLead shapes: an object handed straight
    // to TintIcon, or a line icon inside a tinted rounded square.
    when (lead) {
        is RowLead.Object -> TintIcon(lead.res, lead.tint)
        is RowLead.Line -> {
            // getValue throws NoSuchElementException if the tint has no entry in the theme map.
            // The pair's first colour is the square's fill and its second is the default icon
            // colour.
            val pair = hb.tints.getValue(lead.tint)
            Box(
                Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(pair.first),
                contentAlignment = Alignment.Center,
            ) {
                // An explicit lead.color takes precedence over the tint's foreground; only a null
                // color falls back to pair.second.
                Icon(
                    painterResource(lead.icon),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = lead.color ?: pair.second,
                )
            }
        }
    }
}

/** Trailing chevron */
@Composable
internal fun Chevron() {
    Text("›", color = textMuted, fontSize = 22.sp, fontWeight = FontWeight.Bold)
}

/** A settings row: leading object, title with optional subtitle, trailing slot and optional chevron. */
@Composable
fun CeriaRow(
    lead: RowLead,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    titleColor: Color = textPrimary,
    onClick: (() -> Unit)? = null,
    chevron: Boolean = onClick != null,
    trailing: @Composable () -> Unit = {},
) {
    // The chevron default follows from onClick, so a clickable row shows a chevron unless chevron
    // = false is passed.
    Row(
        modifier
            .fillMaxWidth()
            .heightIn(min = 66.dp)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The row has three parts in order: the lead, the text column, then the trailing slot and
        // chevron.
        Lead(lead)
        // weight(1f) gives the text column all space left over, pushing trailing content and the
        // chevron to the right edge.
        Column(Modifier.weight(1f)) {
            Text(title, color = titleColor, style = HbType.rowTitle)
            // With no subtitle the row holds a single title line, and the 66dp minimum height
            // keeps it as tall as two-line rows.
            if (subtitle != null) {
                Text(subtitle, color = textSecondary, style = HbType.meta)
            }
        }
        trailing()
        if (chevron) Chevron()
    }
}

/** Hairline divider between rows. */
@Composable
internal fun RowDivider() {
    HorizontalDivider(thickness = 1.dp, color = lineDark)
}

/**
 * clip comes before background so the card fill takes the rounded card shape; children are stacked
 * vertically in call order.
 */
@Composable
internal fun RowCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) = Column(
    modifier
        .fillMaxWidth()
        .clip(HbShape.card)
        .background(cardDark),
    content = { content() },
)

/** A segmented selector; the selected segment is raised and not clickable. */
@Composable
internal fun <T> Segmented(
    options: List<Pair<T, String>>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    tag: (T) -> String? = { null },
    /** Equal-width segments. */
    fill: Boolean = false,
) {
    // The outer track is padded by 4dp, so the raised segment sits inset from the track's rounded
    // edge.
    Row(
        modifier
            .clip(RoundedCornerShape(16.dp))
            .background(cardRaised)
            .padding(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Matching uses ==, so if several options equal selected, every one of them is drawn
        // active.
        options.forEach { (value, label) ->
            val active = value == selected
            // Modifier order matters: the shadow is applied before clipping so it falls outside
            // the 12dp shape. Padding comes after selectable, so the whole padded cell is the
            // touch target. With fill, each cell gets weight 1f and only 4dp side padding;
            // otherwise cells size to their labels with 14dp padding.
            val cell = Modifier
                .then(if (fill) Modifier.weight(1f) else Modifier)
                .then(if (active) Modifier.shadow(1.dp, RoundedCornerShape(12.dp)) else Modifier)
                .clip(RoundedCornerShape(12.dp))
                .background(if (active) cardDark else cardRaised)
                .selectable(
                    selected = active,
                    enabled = !active,
                    role = Role.Tab,
                    onClick = { onSelect(value) },
                )
                .padding(horizontal = if (fill) 4.dp else 14.dp, vertical = 8.dp)
                .let { mod -> tag(value)?.let { mod.testTag(it) } ?: mod }
            // A test tag is attached only when tag returns non-null for that value, so the default
            // adds none.
            Box(cell, contentAlignment = Alignment.Center) {
                // softWrap off and one line keep each label on a single line even in narrow
                // equal-width cells.
                Text(
                    label,
                    color = if (active) textPrimary else textSecondary,
                    fontSize = 14.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.SemiBold,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}

/** A small tinted pill label. */
@Composable
internal fun TintPill(text: String, tint: HbTint) {
    // As in Lead, the tint pair supplies the pill's background (first) and text colour (second),
    // and an unmapped tint throws.
    val pair = hb.tints.getValue(tint)
    Text(
        text,
        Modifier
            .clip(HbShape.pill)
            .background(pair.first)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = pair.second,
        style = HbType.small,
    )
}

/** Full-width primary button with an optional busy spinner. */
@Composable
internal fun StrongButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    busy: Boolean = false,
    onClick: () -> Unit,
) {
    // Dark theme uses lime; light theme uses the primary text colour.
    val btnBg = if (hb.isDark) lime else textPrimary
    // The content colour is shared by the label and the spinner, so both stay readable on either
    // background.
    val btnFg = if (hb.isDark) ink else night
    // Disabled keeps the same colours but fades the container to 55% alpha and leaves the text
    // colour unchanged.
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = buttonShape,
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = btnBg,
            contentColor = btnFg,
            disabledContainerColor = btnBg.copy(alpha = 0.55f),
            disabledContentColor = btnFg,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp),
    ) {
        // busy only adds the spinner; whether the button responds to taps is controlled by enabled
        // alone.
        if (busy) {
            CircularProgressIndicator(
                Modifier.size(18.dp),
                color = btnFg,
                strokeWidth = 2.dp,
            )
            // A 10dp gap separates the spinner from the label.
            androidx.compose.foundation.layout.Spacer(Modifier.width(10.dp))
        }
        // maxLines = 1 keeps the 54dp fixed-height button from growing when the text is long.
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/** A labelled progress meter: a track with a lime bar. */
@Composable
internal fun StepMeter(label: String, progress: Float, modifier: Modifier = Modifier) =
    Column(modifier.fillMaxWidth()) {
        Text(label, color = textSecondary, style = HbType.meta.copy(fontWeight = FontWeight.Bold))
        Spacer(Modifier.height(10.dp))
        Box(
            Modifier
                .fillMaxWidth()
                .height(10.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(cardRaised),
        ) {
            // Progress is clamped before use as a width fraction. For example, 0.35 fills 35% of
            // the track, 1.4 fills all of it, and a negative value gives a zero-width bar.
            Box(
                Modifier
                    .fillMaxWidth(progress.coerceIn(0f, 1f))
                    .height(10.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(limeDeep),
            )
        }
    }
