/*
 * Shows a screen for inviting a household member, in one of two phases chosen by whether
 * state.created is null. Before an invite exists, the user picks a role, and the create button
 * passes that role to onCreate. Once the caller puts a created invite into InviteUiState, the
 * screen shows a QR image built from the invitation URL, the display code, the expiry date, and
 * share and done actions. Only the role is held locally. Progress, failure and the result all
 * arrive through state, so the caller runs the create call and reports back its outcome.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.ScreenHeader
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

@Composable
fun InviteScreen(
    claimName: String?,
    state: InviteUiState,
    onCreate: (MemberRole) -> Unit,
    onShare: () -> Unit,
    onDone: () -> Unit,
    // Optional: skips the invite and adds the kid's record directly. Null hides the row.
    onAddKidInstead: (() -> Unit)? = null,
) {
    // The role starts as Child when claimName is given and as Adult otherwise. rememberSaveable
    // computes this only once, so the choice survives recreation, and a later change to claimName
    // does not reset a role the user already picked.
    var role by rememberSaveable { mutableStateOf(if (claimName != null) MemberRole.Child else MemberRole.Adult) }

    Column(
        Modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        // With a non-null claimName, the title uses the claim string with the name formatted in;
        // otherwise it uses the plain invite title. onDone is handed to the header in both cases.
        ScreenHeader(claimName?.let { stringResource(R.string.invite_title_claim, it) } ?: stringResource(R.string.invite_title), onDone)
        Spacer(Modifier.height(12.dp))

        // Copying state.created into a local val lets the else branch smart-cast it to non-null. A
        // property read through state could not be smart-cast.
        val created = state.created
        if (created == null) {
            Text(stringResource(R.string.invite_role_question), color = textPrimary, style = HbType.rowTitle)
            Spacer(Modifier.height(8.dp))
            Segmented(
                options = listOf(MemberRole.Adult to stringResource(R.string.role_adult), MemberRole.Child to stringResource(R.string.role_child)),
                selected = role,
                onSelect = { role = it },
                modifier = Modifier.fillMaxWidth(),
                fill = true,
            )
            Spacer(Modifier.height(16.dp))
            Text(stringResource(R.string.invite_needs_phone), color = textSecondary, style = HbType.body)
            Spacer(Modifier.height(20.dp))
            // The button is disabled while state.working is true, so repeated taps during a
            // pending create do not call onCreate again. It sends whatever role is selected at tap
            // time.
            PrimaryButton(stringResource(R.string.invite_create), onClick = { onCreate(role) }, enabled = !state.working)
            // The error text appears under the still-visible form, so the user can tap create
            // again.
            if (state.failed) {
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.error_generic), color = danger, style = HbType.body)
            }
            // Shown only when a kid without a phone can be added directly.
            if (onAddKidInstead != null) {
                Spacer(Modifier.height(14.dp))
                RowCard {
                    CeriaRow(
                        lead = RowLead.Object(R.drawable.hb3d_backpack, HbTint.Yellow),
                        title = stringResource(R.string.invite_no_phone_q),
                        onClick = onAddKidInstead,
                        subtitle = stringResource(R.string.invite_add_kid_instead),
                    )
                }
            }
        } else {
            val qrLabel = stringResource(R.string.invite_qr)
            // Keying remember on the URL means the QR bitmap is rebuilt only when the invitation
            // URL changes, not on every recomposition.
            val qr = remember(created.invitation.url) { QrCode.bitmap(created.invitation.url, 720) }
            RowCard {
                Column(
                    Modifier.fillMaxWidth().padding(18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The clipped white box with inner padding puts the QR image on a light
                    // backdrop with a margin around it, set against the night page background.
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .background(Color.White)
                            .padding(12.dp),
                    ) {
                        // Image gets a null description and the label is set through semantics
                        // instead. qrLabel is read above because stringResource is composable and
                        // cannot be called inside the semantics lambda.
                        Image(
                            bitmap = qr,
                            contentDescription = null,
                            modifier = Modifier.size(200.dp).semantics { contentDescription = qrLabel },
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    Text(stringResource(R.string.invite_code_label), color = textSecondary, style = HbType.meta.copy(fontWeight = FontWeight.SemiBold))
                    // Large, letter-spaced code for legibility.
                    Text(created.displayCode, color = textPrimary, style = HbType.figure.copy(fontSize = 30.sp, letterSpacing = 3.sp))
                    // expiresAt is formatted by DisplayDate.fromTimestamp and inserted into the
                    // invite_expires string.
                    Text(
                        stringResource(R.string.invite_expires, DisplayDate.fromTimestamp(created.invitation.expiresAt)),
                        color = textSecondary,
                        style = HbType.meta,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // After creation no role picker or create button remains, so this invite's role is
            // fixed. Share and Done hand control back to the caller.
            PrimaryButton(stringResource(R.string.invite_share), onClick = onShare)
            Spacer(Modifier.height(10.dp))
            SecondaryButton(stringResource(R.string.common_done), onClick = onDone)
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(R.string.invite_hint),
                style = HbType.meta,
                color = textSecondary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
        // This bottom spacer applies in both phases and leaves room below the last item at the end
        // of the scroll.
        Spacer(Modifier.height(24.dp))
    }
}
