/*
 * Renders the screen for joining a family as a stateless composable. It reads everything from
 * JoinFamilyUiState and reports typing, join, back and scan taps through callbacks, so the caller
 * owns every state change. The code entry is one hidden BasicTextField whose decoration draws
 * eight cells, and each edit goes straight to onCodeChange and comes back as state.code. The
 * preview card and join button appear only once state.preview is non-null. The back and scan
 * controls are drawn only when their callbacks are given.
 */
package io.github.cydaro.homebase.ui.family

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/** Enter Family ID, preview, join (claim identity / child mode). */
@Composable
fun JoinFamilyScreen(
    state: JoinFamilyUiState,
    onCodeChange: (String) -> Unit,
    onJoin: () -> Unit,
    onBack: (() -> Unit)?,
    onScan: (() -> Unit)? = null,
) {
    // Background comes before safeDrawingPadding, so the night colour also fills the inset areas
    // while the content stays inside them and scrolls when it is taller than the screen.
    Column(
        Modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // With a null onBack both the button and its spacer are skipped, so the title starts
            // at the row's left edge.
            if (onBack != null) {
                RoundIconButton(R.drawable.ic_back, onBack, contentDescription = stringResource(R.string.common_back))
                Spacer(Modifier.width(12.dp))
            }
            Text(stringResource(R.string.join_title), color = textPrimary, style = HbType.title.copy(fontSize = 22.sp))
        }

        Box(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 6.dp), contentAlignment = Alignment.Center) {
            Hb3D(R.drawable.hb3d_envelope, size = 110.dp)
        }
        Text(
            stringResource(R.string.join_subtitle),
            color = textSecondary,
            style = HbType.body,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        )

        // The raw state.code is passed through unchanged, so any cleaning or length limit has to
        // happen in the owner of onCodeChange.
        CodeBoxes(code = state.code, onCodeChange = onCodeChange, label = stringResource(R.string.join_code_label))

        // Join or scan: the code can be scanned instead of typed.
        if (onScan != null) {
            Text(
                stringResource(R.string.join_or),
                color = textSecondary,
                style = HbType.body.copy(fontWeight = FontWeight.SemiBold),
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                textAlign = TextAlign.Center,
            )
            // Clip comes before clickable so the press ripple is bounded by the card shape, and
            // the whole row acts as the scan target.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.card)
                    .background(cardDark)
                    .clickable(onClick = onScan)
                    .padding(14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Hb3D(R.drawable.hb3d_camera, size = 46.dp)
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.join_scan), color = textPrimary, style = HbType.rowTitle)
                    Text(stringResource(R.string.join_scan_hint), color = textSecondary, style = HbType.meta)
                }
                Text("›", color = textMuted, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Copying to a local lets the null check below smart-cast preview for the rest of the
        // card.
        val preview = state.preview
        if (preview != null) {
            Spacer(Modifier.height(16.dp))
            // getValue throws if hb.tints has no Mint entry. The pair splits into the card
            // background and the text colour drawn on it.
            val (bg, fg) = hb.tints.getValue(HbTint.Mint)
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(HbShape.card)
                    .background(bg)
                    .padding(16.dp),
            ) {
                Text(
                    stringResource(
                        when (preview.role) {
                            // Every role other than Child falls through to the adult wording.
                            MemberRole.Child -> R.string.join_preview_child
                            else -> R.string.join_preview_adult
                        },
                        preview.familyName,
                    ),
                    color = fg,
                    style = HbType.rowTitle,
                )
                // The claim line and its spacer appear only when the preview carries a display
                // name.
                preview.claimDisplayName?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(stringResource(R.string.join_claim, it), color = fg, style = HbType.meta)
                }
            }
            Spacer(Modifier.height(12.dp))
            // While state.working is true the button is disabled, so onJoin cannot fire again from
            // it.
            PrimaryButton(stringResource(R.string.join_button), enabled = !state.working, onClick = onJoin)
        }
        // The message sits outside the preview block, so it shows whether or not a preview exists.
        state.messageRes?.let {
            Spacer(Modifier.height(12.dp))
            Text(
                stringResource(it),
                color = danger,
                style = HbType.body,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(Modifier.height(24.dp))
    }
}

/** 8 character cells with a single hidden text field driving them. */
@Composable
private fun CodeBoxes(code: String, onCodeChange: (String) -> Unit, label: String) {
    // Fixes only how many cells are drawn. The field itself accepts any length, and characters
    // past the eighth non-dash one are not shown.
    val codeLength = 8
    // Focus is held locally so the highlighted cell shows only while the hidden field has focus.
    val focused = remember { mutableStateOf(false) }
    // Dashes are dropped before mapping to cells, so "ABCD-EFGH" fills cells 0 to 7 with A through
    // H.
    val digits = code.filter { it != '-' }
    // The value is rebuilt on every composition with the selection at the end, so the caret always
    // returns to the end and edits effectively happen only there.
    BasicTextField(
        value = TextFieldValue(code, selection = TextRange(code.length)),
        onValueChange = { onCodeChange(it.text) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Characters,
            keyboardType = KeyboardType.Ascii,
        ),
        modifier = Modifier.fillMaxWidth().onFocusChanged { focused.value = it.isFocused }.semantics { contentDescription = label },
        cursorBrush = SolidColor(limeInk),
        decorationBox = {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(codeLength) { idx ->
                    val isCursor = focused.value && idx == digits.length.coerceAtMost(codeLength - 1)
                    Box(
                        Modifier
                            .weight(1f)
                            .height(52.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(cardDark)
                            .then(if (isCursor) Modifier.border(2.dp, limeInk, RoundedCornerShape(12.dp)) else Modifier),
                        contentAlignment = Alignment.Center,
                    ) {
                        // getOrNull leaves cells past the entered characters empty instead of
                        // throwing.
                        Text(digits.getOrNull(idx)?.toString().orEmpty(), color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                    }
                    // Visual gap between the two halves: 4-4.
                    if (idx == 3) { Spacer(Modifier.width(4.dp)) }
                }
            }
        },
    )
}
