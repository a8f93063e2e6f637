package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MalaysianStates
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.ui.common.SecondaryButton
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.today.MemberRow

/**
 * The sheet a member is acted on from: a [MemberRow] on top and, below it, every action available
 * for them, each shown only when it applies.
 *
 * Your own row offers only [MemberActionCallbacks.onEditMe]. An admin gets the role changes and
 * Remove for an account, and invite / rename / delete for a profile; an adult gets the narrower set.
 */
@Composable
fun MemberSheet(
    member: Member,
    myRole: MemberRole?,
    actions: MemberActionCallbacks,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = CardDark) {
        Column(
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 32.dp),
        ) {
            MemberRow(member)
            MemberActions(member, myRole, actions)
        }
    }
}

/** A member's controls, shown as a column of outlined actions — the always-visible list layout. */
@Composable
fun MemberActions(
    member: Member,
    myRole: MemberRole?,
    actions: MemberActionCallbacks,
) {
    // A null myRole is neither admin nor adult, so on anyone else's row nothing shows, not even
    // the school action.
    val isAdmin = myRole == MemberRole.Admin
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Self: a member only gets their own edit; no managed-member actions.
        if (member.isMe) {
            // The self check comes first, so an admin's own row never offers role changes, Remove
            // or the class control, only this edit.
            Action(stringResource(R.string.manage_edit_me), actions.onEditMe)
        } else if (member.kind == MemberKind.Account && isAdmin) {
            // Manage another account (admin only): every role other than the current one.
            MemberRole.entries.filter { it != member.role }.forEach { target ->
                val label =
                    when (target) {
                        // The when is exhaustive over MemberRole, so adding a role fails to
                        // compile until it gets a label here.
                        MemberRole.Adult -> stringResource(R.string.manage_make_adult)
                        MemberRole.Admin -> stringResource(R.string.manage_make_admin)
                        MemberRole.Child -> stringResource(R.string.manage_make_child)
                    }
                // Runs once for each role other than the member's current one. An Adult account
                // yields Make admin and Make child.
                Action(label) { actions.onSetRole(target) }
            }
            // The class control is offered for a child account.
            if (member.role == MemberRole.Child) {
                Action(stringResource(R.string.manage_class), actions.onClass)
            }
            Danger(stringResource(R.string.manage_remove, member.displayName), actions.onRemove)
        } else if (member.kind == MemberKind.Account && member.role == MemberRole.Child && myRole == MemberRole.Adult) {
            // An adult can reach a child account's class.
            Action(stringResource(R.string.manage_class), actions.onClass)
        } else if (member.kind == MemberKind.Profile) {
            // A profile tile: invite to claim, rename, (Admin) delete — no role changes.
            if (isAdmin) {
                Action(stringResource(R.string.manage_invite_claim, member.displayName), actions.onInviteClaim)
                Action(stringResource(R.string.manage_edit_kid), actions.onRename)
            } else if (myRole == MemberRole.Adult) {
                // An adult can rename a profile tile but invite / delete stay admin-only.
                Action(stringResource(R.string.manage_edit_kid), actions.onRename)
            }
            if (isAdmin) {
                // Profile delete reuses onRemove, the same callback as account removal.
                Danger(stringResource(R.string.manage_delete_profile, member.displayName), actions.onRemove)
            }
        }

        // Each member's school — shown to an adult or admin only.
        if (isAdmin || myRole == MemberRole.Adult) {
            // This sits outside the chain above, so it applies to every member, your own row
            // included.
            val current = member.schoolState
            // A null schoolState leaves state null and the label reads "set school". A code
            // missing from NAMES still counts as set, so it shows the current-school label with
            // the short "none" text.
            val state = current?.let { MalaysianStates.NAMES[it] ?: stringResource(R.string.school_none_short) }
            val schoolLabel =
                if (state == null) {
                    stringResource(R.string.school_set)
                } else {
                    stringResource(R.string.school_current, state)
                }
            Action(schoolLabel, actions.onSchool)
        }
    }
}

@Composable
private fun Action(
    text: String,
    onClick: () -> Unit,
) {
    SecondaryButton(text, onClick = onClick)
}

@Composable
private fun Danger(
    text: String,
    onClick: () -> Unit,
) {
    // Full width keeps this aligned with the outlined actions while the bold danger text marks it
    // as destructive.
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(text, color = Danger, fontWeight = FontWeight.Bold)
    }
}
