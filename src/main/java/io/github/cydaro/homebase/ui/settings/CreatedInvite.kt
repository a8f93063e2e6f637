package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.invite.Invitation
import io.github.cydaro.homebase.data.invite.InviteCode

/** A freshly created invitation, code formatted for display. */
data class CreatedInvite(val invitation: Invitation) {
    /**
     * Recomputed on every read, so it always follows invitation.code.
     */
    val displayCode: String get() = InviteCode.format(invitation.code)
}
