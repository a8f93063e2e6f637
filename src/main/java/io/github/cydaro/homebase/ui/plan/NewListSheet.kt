/*
 * Shows a modal bottom sheet that collects a list name and an optional emoji and hands both to
 * onMake. The name and emoji live in local remembered state seeded from initialName and
 * initialEmoji. The text field edits the name, the emoji grid toggles the emoji, and the button
 * reads both, trims the name and reports them. Closing the sheet only calls onDismiss, and offline
 * only adds a warning line.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * A shared-list creation sheet: name + an optional emoji. The sheet can be
 * reused with the parameterised [title] / [button] / [initialName] / [initialEmoji].
 */

internal const val MAX_NAME = 60

/** Icons offered for a list; tapping the selected one clears it. */
val LIST_EMOJI = listOf(
    "🛒", "🧹", "🎁", "🏖️", "🏫", "🏥", "🕌", "🍳", "🧺", "🐱", "💊", "📦")

/**
 * onMake gets the trimmed name and the chosen emoji, or null if none is picked. The sheet never
 * closes itself after onMake, so the caller must hide it. The title and button defaults come from
 * string resources at the call site.
 */
@Composable
fun NewListSheet(
    onMake: (name: String, emoji: String?) -> Unit,
    onDismiss: () -> Unit,
    offline: Boolean = false,
    busy: Boolean = false,
    initialName: String = "",
    initialEmoji: String? = null,
    title: String = stringResource(R.string.list_new),
    button: String = stringResource(R.string.list_make),
) {
    // The state is remembered without keys, so it is seeded only once. Later changes to
    // initialName or initialEmoji are ignored while the sheet stays in composition.
    var name by remember { mutableStateOf(initialName) }
    var emoji by remember { mutableStateOf(initialEmoji) }
    // Skipping the partially expanded state makes the sheet open fully expanded, not at half
    // height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = cardDark) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)

            // Input longer than MAX_NAME is cut rather than rejected. For example, a pasted
            // 75-character name keeps its first 60 characters.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it.take(MAX_NAME) },
                modifier = Modifier.fillMaxWidth().testTag("list_name"),
                label = { Text(stringResource(R.string.list_name)) },
                colors = hbFieldColors(),
                singleLine = true,
            )

            Text(stringResource(R.string.list_emoji), color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each option compares itself to the current emoji, so at most one tile shows the
                // border. Tapping an unselected tile replaces the choice, and tapping the selected
                // one sets it back to null. For example, with 🛒 chosen, tapping 🧹 selects 🧹, and
                // tapping 🧹 again clears it.
                LIST_EMOJI.forEach { option ->
                    val selected = option == emoji
                    Box(
                        Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(cardRaised)
                            .then(
                                if (selected) Modifier.border(2.dp, limeInk, RoundedCornerShape(12.dp))
                                else Modifier
                            )
                            .clickable { emoji = if (selected) null else option },
                        contentAlignment = Alignment.Center,
                    ) { Text(option, fontSize = 22.sp) }
                }
            }

            Text(stringResource(R.string.list_everyone_sees), color = textSecondary, fontSize = 14.sp)

            // The offline flag only shows this warning and does not disable the button below.
            if (offline) {
                Text(stringResource(R.string.list_offline), color = hb.warn, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }

            // The button is enabled only when the name has a non-whitespace character and busy is
            // false. An all-space name keeps it disabled. A name of " Groceries " is sent as
            // "Groceries", so the sent name is never longer than MAX_NAME.
            PrimaryButton(
                button,
                onClick = { onMake(name.trim(), emoji) },
                modifier = Modifier.fillMaxWidth().testTag("list_make"),
                enabled = name.isNotBlank() && !busy,
            )
        }
    }
}
