/*
 * Lets a member edit their display name, colour and photo. The name and colour are kept as local,
 * saveable state, shown live in the avatar preview, and handed to onSave only when the user saves.
 * The photo actions go straight to the PhotoCallbacks and never touch that local state.
 * ColourChoice keeps no state of its own: it highlights the swatch that matches the colour it is
 * given and reports taps back through onPick.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.ScreenHeader
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.buttonShape
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.common.parseColour
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

/** Colour swatches a member can pick, as hex strings. */
val MEMBER_COLOURS = listOf("#F97316", "#0EA5E9", "#A855F7", "#EC4899", "#14B8A6", "#EAB308", "#6366F1", "#EF4444")

/**
 * The member editor: display name, photo and colour. Photo actions (take,
 * choose, remove) are handed to the [photo] callbacks; the name and colour
 * are passed to [onSave] when the user saves.
 */
@Composable
fun ProfileScreen(
    me: Member,
    onSave: (name: String, colour: String) -> Unit,
    onBack: () -> Unit,
    photo: PhotoCallbacks = PhotoCallbacks(),
) {
    // rememberSaveable keeps edits in progress across configuration changes. It reads `me` only on
    // first composition, so a later change to `me` does not reset a name or colour already being
    // edited.
    var name by rememberSaveable { mutableStateOf(me.displayName) }
    var colour by rememberSaveable { mutableStateOf(me.colour) }

    // The safe-drawing padding is applied before the scroll, so the scrolling content stays clear
    // of system bars. The horizontal padding comes last, so it insets the scrolled content rather
    // than the scroll area.
    Column(
        modifier = Modifier.fillMaxSize().background(Night).safeDrawingPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
    ) {
        ScreenHeader(stringResource(R.string.profile_title), onBack)

        Spacer(Modifier.height(12.dp))
        // The avatar previews the name and colour currently being edited.
        PhotoEditor(
            name = name, colour = colour,
            photo = me.picture, ownPhoto = me.photoUrl != null,
            busy = photo.busy,
            onTake = photo.onTake, onChoose = photo.onChoose, onRemove = photo.onRemove,
            size = 110.dp, gap = Night,
        )

        Spacer(Modifier.height(12.dp))
        // take(60) caps the name by UTF-16 length, so pasting 75 characters keeps only the first
        // 60.
        OutlinedTextField(
            value = name, onValueChange = { name = it.take(60) },
            label = { Text(stringResource(R.string.profile_name)) }, singleLine = true,
            shape = buttonShape, colors = hbFieldColors(), textStyle = HbType.body.copy(color = TextPrimary, fontWeight = FontWeight.Bold), modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(12.dp))
        RowCard {
            Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
                Text(stringResource(R.string.profile_colour), style = HbType.meta.copy(fontWeight = FontWeight.Bold), color = TextSecondary)
                Spacer(Modifier.height(10.dp))
                // A pick only updates local state. Nothing is stored until the save button calls
                // onSave.
                ColourChoice(colour) { colour = it }
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.profile_colour_hint), style = HbType.meta, color = TextSecondary)
            }
        }

        Spacer(Modifier.height(24.dp))
        // Save is disabled for empty or whitespace-only names, and the name is trimmed before it
        // is passed on. For example, "  Ann " is saved as "Ann".
        PrimaryButton(stringResource(R.string.common_save), enabled = name.isNotBlank()) { onSave(name.trim(), colour) }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Draws one circular swatch per MEMBER_COLOURS entry, wrapping onto new rows as width runs out. A
 * colour that is not in the list leaves every swatch unselected.
 */
@Composable
fun ColourChoice(colour: String, onPick: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Matching ignores case, so a stored "#f97316" still selects "#F97316".
        MEMBER_COLOURS.forEach { hex ->
            val selected = hex.equals(colour, ignoreCase = true)
            // Order matters here. The border rings the full 46dp box, and the 5dp padding then
            // shrinks the filled, clickable circle to 36dp. This leaves a visible gap between the
            // selection ring and the colour. The hex string serves as the accessibility
            // description.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .then(if (selected) Modifier.border(3.dp, TextPrimary, CircleShape) else Modifier)
                    .padding(5.dp)
                    .clip(CircleShape)
                    .background(parseColour(hex))
                    .clickable { onPick(hex) }
                    .semantics { contentDescription = hex },
            )
        }
    }
}
