/*
 * Compose screen that manages one family: renaming, the member list, active invites, and a set of
 * sheets and dialogs that act on a member or invite. Each overlay has its own nullable or boolean
 * state; null or false means it is hidden, and the overlays are drawn after the scrolling Column,
 * so they sit outside it. Tapping a member row sets actionMember. Each MemberSheet action clears
 * that state and, where a second step is needed, sets the follow-up state, such as the kid, class,
 * school or remove state. Every change leaves through FamilyManageCallbacks. The screen keeps only
 * UI state, so it relies on a new family value to show saved results.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberPatch
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.invite.Invitation
import io.github.cydaro.homebase.data.invite.InviteCode
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.ScreenHeader
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.common.buttonShape
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.today.roleLabel

/**
 * Manage one family: rename (Admins), the member rows (tap a row → that
 * member's action sheet), the active invites (share · revoke), and the
 * add-kid, kid, class, school and remove dialogs.
 *
 * [photoBusy] is the id of the member whose photo is currently being processed.
 */
@Composable
fun FamilyManageScreen(
    family: Family,
    invites: List<Invitation>,
    callbacks: FamilyManageCallbacks,
    photoBusy: Long? = null,
) {
    // Only Admins see the rename panel and the active-invite cards; family.myRole also goes to
    // MemberSheet, which gets the rest of the role checks.
    val isAdmin = family.myRole == MemberRole.Admin
    // Who may add kids — Admins and Adults.
    val canEdit = isAdmin || family.myRole == MemberRole.Adult

    // Rename draft, reset whenever the family's name changes.
    var nameDraft by remember(family.name) { mutableStateOf(family.name) }
    // These overlay states use remember with no key, so they survive when a new family value
    // arrives; kid and class sheets handle that by looking the member up again by id.
    var actionMember by remember { mutableStateOf<Member?>(null) }
    var schoolMember by remember { mutableStateOf<Member?>(null) }
    var classSheetMember by remember { mutableStateOf<Member?>(null) }
    var addKidVisible by remember { mutableStateOf(false) }
    var kidSheetMember by remember { mutableStateOf<Member?>(null) }
    var removeMember by remember { mutableStateOf<Member?>(null) }
    var revokeInvite by remember { mutableStateOf<Invitation?>(null) }

    // The screen background, safe-area insets and scrolling sit on this one Column, and the
    // horizontal padding is applied inside the scroll.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(night)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
    ) {
        ScreenHeader(stringResource(R.string.settings_family), callbacks.onBack)
        Spacer(Modifier.height(12.dp))

        // Rename panel: Admins only (Adults still get the members list below).
        if (isAdmin) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // onValueChange keeps at most 60 characters through take(60), so a longer paste is
                // cut rather than refused.
                OutlinedTextField(
                    value = nameDraft,
                    onValueChange = { nameDraft = it.take(60) },
                    label = { Text(stringResource(R.string.settings_family)) },
                    singleLine = true,
                    shape = buttonShape,
                    colors = hbFieldColors(),
                    textStyle = HbType.body.copy(color = textPrimary, fontWeight = FontWeight.Bold),
                    modifier = Modifier.weight(1f),
                )
                // Save is enabled only for a non-blank draft that differs from the saved name. For
                // example, with the saved name "Smiths", both "  " and "Smiths" leave it disabled.
                // Once the rename lands, family.name changes, the remember key resets the draft,
                // and dirty turns false again.
                val dirty = nameDraft.isNotBlank() && nameDraft != family.name
                TextButton(onClick = { callbacks.onRename(nameDraft) }, enabled = dirty) {
                    Text(
                        stringResource(R.string.common_save),
                        style = HbType.body.copy(fontWeight = FontWeight.Bold),
                        color = if (dirty) limeInk else textSecondary,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
        }

        SectionHeader(stringResource(R.string.manage_members))
        RowCard {
            // A divider goes before every row except the first, so dividers only fall between
            // members.
            family.members.forEachIndexed { i, m ->
                if (i > 0) RowDivider()
                // Every row is clickable whatever the viewer's role; which actions the sheet then
                // offers is left to MemberSheet.
                FamilyMemberRow(
                    m,
                    Modifier.clickable { actionMember = m },
                )
            }
            // Add kid — Admins and Adults.
            if (canEdit) {
                // This divider comes before the add-kid row unconditionally, so with an empty
                // member list it would be the card's first item.
                RowDivider()
                CeriaRow(
                    lead = RowLead.Object(R.drawable.hb3d_backpack, HbTint.Yellow),
                    title = stringResource(R.string.manage_add_kid),
                    onClick = { addKidVisible = true },
                )
            }
        }

        // Active invites: Admins only.
        if (isAdmin && invites.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            SectionHeader(stringResource(R.string.manage_active_invites))
            // A 14dp spacer follows each invite card, including the last, which then also gets the
            // 24dp bottom spacer.
            invites.forEach { invite ->
                InviteCard(
                    invite,
                    onShare = { callbacks.onShareInvite(invite) },
                    onRevoke = { revokeInvite = invite },
                )
                Spacer(Modifier.height(14.dp))
            }
        }
        Spacer(Modifier.height(24.dp))
    }

    // Every action closes this sheet by setting actionMember to null. Actions with a follow-up set
    // their own state first, so the next sheet or dialog shows in the same recomposition. The
    // trailing lambda is the plain dismiss.
    actionMember?.let { m ->
        MemberSheet(
            m, family.myRole,
            MemberActionCallbacks(
                onSetRole = { role -> callbacks.onSetRole(m, role); actionMember = null },
                onRemove = { removeMember = m; actionMember = null },
                onInviteClaim = { callbacks.onInviteClaim(m); actionMember = null },
                onRename = { kidSheetMember = m; actionMember = null },
                onEditMe = { callbacks.onEditMe(); actionMember = null },
                onSchool = { schoolMember = m; actionMember = null },
                onClass = { classSheetMember = m; actionMember = null },
            ),
        ) { actionMember = null }
    }
    classSheetMember?.let { ref ->
        // Look the member up again so the sheet shows its latest saved fields.
        val fresh = family.members.find { it.id == ref.id } ?: ref
        // Class edits are sent through onEditKid without closing the sheet; it stays open until
        // its own dismiss clears classSheetMember.
        ClassSheet(
            fresh,
            callbacks.readTimetable,
            { patch -> callbacks.onEditKid(fresh, patch) },
        ) { classSheetMember = null }
    }
    // Unlike the kid and class sheets, the school sheet uses the member captured at tap time. It
    // closes right after onSetSchool.
    schoolMember?.let { ref ->
        SchoolSheet(ref, { s -> callbacks.onSetSchool(ref, s); schoolMember = null }) { schoolMember = null }
    }
    // Removal always goes through this confirm step; the member is removed only on confirm, and
    // either choice clears removeMember.
    removeMember?.let { m ->
        RemoveConfirm(m, { callbacks.onRemove(m); removeMember = null }) { removeMember = null }
    }
    // The body text names the invite's role through roleLabel, so the user sees which kind of
    // invite they are revoking.
    revokeInvite?.let { invite ->
        ConfirmDialog(
            title = stringResource(R.string.confirm_revoke_title),
            paragraphs = listOf(
                stringResource(R.string.confirm_revoke_body, roleLabel(invite.role)),
            ),
            action = stringResource(R.string.invite_revoke),
            onConfirm = { callbacks.onRevokeInvite(invite); revokeInvite = null },
            onDismiss = { revokeInvite = null },
        )
    }
    // The dialog closes only on dismiss or after onAddKid has been called with the entered name
    // and birth date.
    if (addKidVisible) {
        AddKidDialog(
            onDismiss = { addKidVisible = false },
            onSave = { name, birthDate -> callbacks.onAddKid(name, birthDate); addKidVisible = false },
        )
    }
    // If the member is no longer in the family, the captured ref is used, so the sheet still has
    // data to show.
    kidSheetMember?.let { ref ->
        val kid = family.members.find { it.id == ref.id } ?: ref
        // The photo controls show busy only when photoBusy equals this kid's id. A timetable edit
        // is sent at once as a MemberPatch carrying only the timetable, and the sheet stays open.
        KidSheet(
            kid,
            { kidSheetMember = null },
            { name, birthDate, colour ->
                KidPatch.of(kid, name, birthDate, colour)?.let { callbacks.onEditKid(kid, it) }
                // When KidPatch.of yields null, no edit is sent, but the sheet closes either way.
                kidSheetMember = null
            },
            PhotoCallbacks(
                busy = photoBusy == kid.id,
                onTake = { callbacks.onTakePhoto(kid) },
                onChoose = { callbacks.onChoosePhoto(kid) },
                onRemove = { callbacks.onRemovePhoto(kid) },
            ),
            { name, birthDate, colour, schoolClass, teacher ->
                KidPatch.of(kid, name, birthDate, colour, schoolClass, teacher)?.let {
                    callbacks.onEditKid(kid, it)
                }
                // Same path as the shorter save, with the school class and teacher added to the
                // patch.
                kidSheetMember = null
            },
            callbacks.readTimetable,
            { tt -> callbacks.onEditKid(kid, MemberPatch(timetable = tt)) },
        )
    }
}

/**
 * Every member renders as one row in this form, and the whole row takes the click modifier passed
 * in.
 */
@Composable private fun FamilyMemberRow(m: Member, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MemberAvatar(m.displayName, m.colour, 42.dp, ringColor = cardDark, picture = m.picture)
        Column(Modifier.weight(1f)) {
            Text(m.displayName, style = HbType.rowTitle, color = textPrimary)
            // Profile members get the no-phone line. Others show their role label, or no subtitle
            // when role is null.
            val sub = if (m.kind == MemberKind.Profile) stringResource(R.string.member_no_phone)
            else m.role?.let { roleLabel(it) }
            if (sub != null) Text(sub, style = HbType.meta, color = textSecondary)
        }
        // The "you" pill wins: a member who isMe never also gets the child pill. Otherwise both
        // the Child role and any Profile member get the child pill.
        if (m.isMe) TintPill(stringResource(R.string.settings_you), HbTint.Mint)
        else if (m.role == MemberRole.Child || m.kind == MemberKind.Profile) {
            TintPill(stringResource(R.string.role_child), HbTint.Sky)
        }
        Chevron()
    }
}

@Composable private fun InviteCard(invitation: Invitation, onShare: () -> Unit, onRevoke: () -> Unit) {
    // Map.getValue throws NoSuchElementException if the tints map has no Lavender entry.
    val (lavenderBg, lavenderFg) = hb.tints.getValue(HbTint.Lavender)
    // Envelope sits at the card's top-right corner.
    Box(Modifier.fillMaxWidth()) {
    // The Box holds this card and the envelope image. The envelope is drawn afterwards, so it
    // overlaps the card's top-right area.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(HbShape.card)
            .background(lavenderBg)
            .padding(18.dp),
    ) {
        Text(
            stringResource(R.string.invite_code_label),
            style = HbType.body.copy(fontWeight = FontWeight.Bold),
            color = lavenderFg,
        )
        // InviteCode.format decides how the raw code is shown; the wide letter spacing separates
        // the characters.
        Text(
            InviteCode.format(invitation.code),
            style = HbType.figure.copy(fontSize = 30.sp, letterSpacing = 2.sp),
            color = lavenderFg,
            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
        )
        Text(
            "${roleLabel(invitation.role)} \u00B7 " +
                stringResource(R.string.invite_expires, DisplayDate.fromTimestamp(invitation.expiresAt)),
            style = HbType.meta,
            color = lavenderFg,
        )
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Weights of 1.5 and 1 give Share 60% and Revoke 40% of the width left after the 10dp
            // gap.
            StrongButton(
                stringResource(R.string.invite_share),
                Modifier.weight(1.5f).height(48.dp),
                onClick = onShare,
            )
            Button(
                onClick = onRevoke, shape = buttonShape,
                colors = ButtonDefaults.buttonColors(containerColor = cardDark, contentColor = danger),
                modifier = Modifier.weight(1f).height(48.dp),
            ) { Text(stringResource(R.string.invite_revoke)) }
        }
    }
    Hb3D(
        R.drawable.hb3d_envelope, 76.dp,
        Modifier
            .align(Alignment.TopEnd)
            .padding(top = 4.dp, end = 10.dp),
    )
    }
}

/** Confirm gate before removing a member. */
@Composable
private fun RemoveConfirm(m: Member, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val name = m.displayName
    // Account members get the three-paragraph remove wording. Every other kind gets the
    // two-paragraph delete-profile wording and its own action label.
    val linked = m.kind == MemberKind.Account
    ConfirmDialog(
        title = if (linked) stringResource(R.string.confirm_remove_title, name)
        else stringResource(R.string.confirm_delete_profile_title, name),
        paragraphs = if (linked) listOf(
            stringResource(R.string.confirm_remove_signed_out, name),
            stringResource(R.string.confirm_remove_data, name),
            stringResource(R.string.confirm_remove_back, name),
        ) else listOf(
            stringResource(R.string.confirm_delete_profile_gone, name),
            stringResource(R.string.confirm_delete_profile_undo, name),
        ),
        action = if (linked) stringResource(R.string.confirm_remove_action)
        else stringResource(R.string.confirm_delete_profile_action),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}
