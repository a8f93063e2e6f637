/*
 * Shows the screen a user sees before they belong to a household. They can create one by name
 * through onCreate, switch to the invite flow through onHaveInvite, or use the footer to sign out,
 * delete the account or open privacy. Only two values are kept locally: the typed household name
 * and a flag for the delete dialog. Progress and failure come from the caller through
 * FamilySetupUiState. While the state is Working, the create button is disabled and a spinner
 * shows; when it is Failed, an error line appears.
 */
package io.github.cydaro.homebase.ui.family

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.ButtonShape
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

import kotlin.collections.listOf

/** Family setup screen: create a household or join with an invite. */
@Composable
fun FamilySetupScreen(
    state: FamilySetupUiState,
    onCreate: (String) -> Unit,
    onHaveInvite: () -> Unit,
    onSignOut: () -> Unit = {},
    onDeleteAccount: () -> Unit = {},
    onPrivacy: () -> Unit = {},
) {
    // rememberSaveable keeps the typed name across rotation and activity recreation, so an
    // in-progress entry is not lost.
    var householdName by rememberSaveable { mutableStateOf("") }
    // Plain remember means the dialog flag is not saved, so a recreated screen starts with the
    // dialog closed.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // BoxWithConstraints exposes maxHeight after safeDrawingPadding is applied, so the column
    // below gets the height that remains inside the system bars and cutouts.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
    ) {
        // heightIn(min = maxHeight) after verticalScroll makes the column at least one viewport
        // tall, so Arrangement.Center can centre short content. When content is taller, such as
        // with the keyboard open on a small screen, the column grows and scrolls instead.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .heightIn(min = maxHeight)
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The fixed 190dp box reserves room for the art. The wave is pinned to the top centre,
            // moved 96dp right and 6dp down, and tilted 10 degrees, so it sits over the house's
            // upper right.
            Box(
                modifier = Modifier.fillMaxWidth().height(190.dp),
                contentAlignment = Alignment.Center,
            ) {
                Hb3D(R.drawable.hb3d_house, 160.dp)
                Hb3D(
                    R.drawable.hb3d_wave,
                    64.dp,
                    Modifier.align(Alignment.TopCenter).offset(x = 96.dp, y = 6.dp).rotate(10f),
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                stringResource(R.string.setup_title),
                style = HbType.title,
                color = textPrimary,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(R.string.setup_subtitle),
                style = HbType.body,
                color = textSecondary,
            )
            Spacer(Modifier.height(18.dp))
            OutlinedTextField(
                value = householdName,
                onValueChange = { householdName = it.take(60) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                textStyle = HbType.body.copy(color = textPrimary, fontWeight = FontWeight.Bold),
                shape = ButtonShape,
                colors = hbFieldColors(),
                label = {
                    Text(
                        stringResource(R.string.setup_name_label),
                        color = textSecondary,
                        fontWeight = FontWeight.SemiBold,
                    )
                },
                placeholder = {
                    Text(
                        stringResource(R.string.setup_name_placeholder),
                        color = textMuted,
                        fontWeight = FontWeight.SemiBold,
                    )
                },
            )
            Spacer(Modifier.height(16.dp))
            // Disabling the button while Working stops repeat submits. The click passes the
            // current text unchanged, so an empty name still reaches onCreate.
            PrimaryButton(
                text = stringResource(R.string.setup_create),
                enabled = state != FamilySetupUiState.Working,
                onClick = { onCreate(householdName) },
            )
            // align(CenterHorizontally) overrides the column's Start alignment for the spinner
            // alone.
            if (state == FamilySetupUiState.Working) {
                Spacer(Modifier.height(10.dp))
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp).align(Alignment.CenterHorizontally),
                    color = limeInk,
                    strokeWidth = 3.dp,
                )
            }
            // On Failed the field keeps its text, so the user can press create again without
            // retyping.
            if (state == FamilySetupUiState.Failed) {
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.setup_failed),
                    style = HbType.body,
                    color = danger,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Spacer(Modifier.height(10.dp))
            SecondaryButton(
                text = stringResource(R.string.setup_have_invite),
                onClick = onHaveInvite,
            )
            Spacer(Modifier.height(24.dp))
            // Three footer links separated by dot characters and centred in one row.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AccountLink(stringResource(R.string.settings_sign_out), onSignOut)
                Text("·", color = textMuted)
                // Delete does not call onDeleteAccount directly; it only raises the flag that
                // shows the confirmation dialog below.
                AccountLink(stringResource(R.string.settings_delete)) { showDeleteDialog = true }
                Text("·", color = textMuted)
                AccountLink(stringResource(R.string.settings_privacy), onPrivacy)
            }
        }
    }

    // The dialog is composed after the layout rather than inside the scrolling column, and appears
    // only while the flag is set.
    if (showDeleteDialog) {
        // Confirm closes the dialog before calling onDeleteAccount, while dismiss only closes it,
        // so deletion needs an explicit confirm.
        ConfirmDialog(
            title = stringResource(R.string.settings_delete),
            paragraphs = listOf(stringResource(R.string.settings_delete_body)),
            action = stringResource(R.string.settings_delete_action),
            onConfirm = {
                showDeleteDialog = false
                onDeleteAccount()
            },
            onDismiss = { showDeleteDialog = false },
        )
    }
}

/** Small text link used in the setup screen footer. */
@Composable
private fun AccountLink(text: String, onClick: () -> Unit) {
    // Wraps TextButton so each footer link gets the same 14sp semibold secondary text style.
    TextButton(onClick = onClick) {
        Text(
            text,
            color = textSecondary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
