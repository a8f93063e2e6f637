package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberPatch
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.invite.Invitation
import java.time.LocalDate

/**
 * The manage pane's callbacks, grouped so the pane (and tests) take one object instead of many
 * required lambdas. Defaults are no-ops, so callers pass only what they use.
 */
data class FamilyManageCallbacks(
    val onBack: () -> Unit = {},
    val onRename: (String) -> Unit = {},
    /** Add a kid: name and optional date of birth. */
    val onAddKid: (name: String, dob: LocalDate?) -> Unit = { _, _ -> },
    /** Set a member's role. */
    val onSetRole: (Member, MemberRole) -> Unit = { _, _ -> },
    /** Remove a member. */
    val onRemove: (Member) -> Unit = {},
    /** Edit a kid's details. */
    val onEditKid: (Member, MemberPatch) -> Unit = { _, _ -> },
    /** Open the claim invite for a kid. */
    val onInviteClaim: (Member) -> Unit = {},
    /** Edit my own profile. */
    val onEditMe: () -> Unit = {},
    /** Share an invite. */
    val onShareInvite: (Invitation) -> Unit = {},
    /** Revoke an invite. */
    val onRevokeInvite: (Invitation) -> Unit = {},
    /** Take a photo for this member's avatar. */
    val onTakePhoto: (Member) -> Unit = {},
    /** Choose a photo from the gallery for this member's avatar. */
    val onChoosePhoto: (Member) -> Unit = {},
    /** Set this kid's school; the school may be null. */
    val onSetSchool: (Member, String?) -> Unit = { _, _ -> },
    /** Remove this member's avatar photo. */
    val onRemovePhoto: (Member) -> Unit = {},
    /** Read a timetable for the given key. Defaults to an empty map. */
    val readTimetable: suspend (String) -> Map<String, List<String>> = { emptyMap() },
)
