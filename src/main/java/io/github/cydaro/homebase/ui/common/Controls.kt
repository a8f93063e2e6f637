package io.github.cydaro.homebase.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/** [buttonShape] under the capitalised name some screens use. */
val ButtonShape: Shape = buttonShape

/**
 * The filled lime call to action, 54dp high and as wide as its slot. Callers name the label
 * [text] or [label]; [label] wins when both are given.
 */
@Composable
fun PrimaryButton(
    text: String = "",
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String = text,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(54.dp),
        enabled = enabled,
        shape = buttonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = lime,
            contentColor = ink,
            disabledContainerColor = cardRaised,
            disabledContentColor = textMuted,
        ),
    ) {
        Text(label, style = HbType.rowTitle.copy(fontWeight = FontWeight.ExtraBold), maxLines = 1)
    }
}

/** The quieter button beside or under a [PrimaryButton]: primary text on the raised surface. */
@Composable
fun SecondaryButton(
    text: String = "",
    modifier: Modifier = Modifier,
    label: String = text,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(54.dp),
        shape = buttonShape,
        colors = ButtonDefaults.buttonColors(containerColor = cardRaised, contentColor = textPrimary),
    ) {
        Text(label, style = HbType.rowTitle, maxLines = 1)
    }
}

/**
 * A 44dp round button holding one icon, such as back or share.
 *
 * Screens name the same three values in several ways. Each alias below defaults to the name
 * before it, so whichever a caller passes reaches the last of its chain, which is what is drawn:
 * [action] for the click, [contentDescription] for the description, [containerColor] for the
 * fill and [contentColor] for the icon.
 */
@Composable
fun RoundIconButton(
    @DrawableRes icon: Int,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    description: String? = null,
    background: Color = cardDark,
    tint: Color = textPrimary,
    action: () -> Unit = onClick,
    contentDescription: String? = description,
    bg: Color = background,
    container: Color = bg,
    containerColor: Color = container,
    iconTint: Color = tint,
    contentTint: Color = iconTint,
    contentColor: Color = contentTint,
) {
    // The clip comes before the click, so the ripple stays inside the circle.
    Box(
        modifier.size(44.dp).clip(CircleShape).background(containerColor).clickable(onClick = action),
        contentAlignment = Alignment.Center,
    ) {
        Icon(painterResource(icon), contentDescription, Modifier.size(20.dp), tint = contentColor)
    }
}

/** The screen's title beside a back button. */
@Composable
fun ScreenHeader(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundIconButton(R.drawable.ic_back, onBack, description = stringResource(R.string.common_back))
        Text(title, style = HbType.title, color = textPrimary)
    }
}

/** The round lime add button; [label] is read out for it and [tag] marks it for tests. */
@Composable
fun AddFab(label: String, tag: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier.testTag(tag),
        shape = CircleShape,
        containerColor = lime,
        contentColor = ink,
    ) {
        Icon(painterResource(R.drawable.ic_plus), label, Modifier.size(24.dp))
    }
}

/** Outlined text field colours on the app's surfaces: a card fill, no border until focused. */
@Composable
fun hbFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = textPrimary,
    unfocusedTextColor = textPrimary,
    focusedContainerColor = cardDark,
    unfocusedContainerColor = cardDark,
    cursorColor = textPrimary,
    focusedBorderColor = limeInk,
    unfocusedBorderColor = Color.Transparent,
    focusedLabelColor = textSecondary,
    unfocusedLabelColor = textSecondary,
    focusedPlaceholderColor = textMuted,
    unfocusedPlaceholderColor = textMuted,
)
